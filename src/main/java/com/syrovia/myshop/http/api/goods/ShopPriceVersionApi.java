/*
 * Describes a version check at /api/Version/Shop that carries only shopID.
 */
package com.syrovia.myshop.http.api.goods;

import request.CoAsiaScanner;

/**
 * 檢測數據版本 用于下載商品價格數據
 */
public final class ShopPriceVersionApi implements CoAsiaScanner {

    private String shopID;

    @Override
    public String getApi() {
        return "/api/Version/Shop";
    }


    public String getShopID() {
        return shopID;
    }

    /**
     * Unlike the other request setters here, this one returns void, so it cannot be chained.
     */
    public void setShopID(String shopID) {
        this.shopID = shopID;
    }
}
