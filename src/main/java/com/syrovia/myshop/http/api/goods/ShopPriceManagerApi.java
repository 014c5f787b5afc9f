/*
 * Describes a request to /api/Goods/Shop carrying shopID and version, which mirrors the bossID and
 * version pair that GoodsManagerApi uses with /api/Goods/Boss.
 */
package com.syrovia.myshop.http.api.goods;

import request.CoAsiaScanner;

/**
 * 商品价格接口
 */
public final class ShopPriceManagerApi implements CoAsiaScanner {

    private String shopID;
    private String version;

    @Override
    public String getApi() {
        return "/api/Goods/Shop";
    }

    public ShopPriceManagerApi setShopID(String shopID) {
        this.shopID = shopID;
        return this;
    }

    public ShopPriceManagerApi setVersion(String version) {
        this.version = version;
        return this;
    }


}
