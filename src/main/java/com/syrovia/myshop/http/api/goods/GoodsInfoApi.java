/*
 * Describes a request to the fixed path /api/Goods carrying a boss ID and a goods ID; both are set
 * through chained setters and stay null if never set.
 */
package com.syrovia.myshop.http.api.goods;

import request.CoAsiaScanner;

/**
 * bossID表示老板ID
 */
public final class GoodsInfoApi implements CoAsiaScanner {
    private String bossID;
    /**
     * 商品ID
     */
    private String goodsID;

    public GoodsInfoApi setBossID(String bossID) {
        this.bossID = bossID;
        return this;
    }

    public GoodsInfoApi setGoodsID(String goodsID) {
        this.goodsID = goodsID;
        return this;
    }

    @Override
    public String getApi() {
        return "/api/Goods";
    }


}
