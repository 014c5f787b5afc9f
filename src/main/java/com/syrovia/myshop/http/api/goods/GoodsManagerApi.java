/*
 * Describes a request for a boss's goods list at /api/Goods/Boss, with bossID and version set
 * through chained setters; neither value is part of the path.
 */
package com.syrovia.myshop.http.api.goods;

import request.CoAsiaScanner;

/**
 * 获取商品列表
 */
public final class GoodsManagerApi implements CoAsiaScanner {

    private String bossID;
    private String version;

    @Override
    public String getApi() {
        return "/api/Goods/Boss";
    }

    public GoodsManagerApi setBossID(String bossID) {
        this.bossID = bossID;
        return this;
    }

    public GoodsManagerApi setVersion(String version) {
        this.version = version;
        return this;
    }


}
