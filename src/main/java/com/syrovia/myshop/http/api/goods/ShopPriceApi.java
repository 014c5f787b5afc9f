/*
 * Describes a request to /api/ShopPrice carrying a shop ID, a goods ID and a goods price. All
 * three are strings set through chained setters in any order, so the price keeps whatever text
 * form the caller gives.
 */
package com.syrovia.myshop.http.api.goods;

import request.CoAsiaScanner;

/**
 * 自定义商品价格接口
 */
public final class ShopPriceApi implements CoAsiaScanner {
    private String shopID;
    private String goodsID;
    private String goodsPrice;

    public ShopPriceApi setGoodsID(String goodsID) {
        this.goodsID = goodsID;
        return this;
    }

    public ShopPriceApi setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
        return this;
    }

    public ShopPriceApi setShopID(String shopID) {
        this.shopID = shopID;
        return this;
    }

    @Override
    public String getApi() {
        return "/api/ShopPrice";
    }


}
