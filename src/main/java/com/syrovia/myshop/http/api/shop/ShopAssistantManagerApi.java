/*
 * Describes a request to the "/api/ShopAssistant" path carrying an assistant id and a shop id,
 * each set by a setter that returns the object so calls chain.
 */
package com.syrovia.myshop.http.api.shop;

import request.CoAsiaScanner;

public final class ShopAssistantManagerApi implements CoAsiaScanner {

    @Override
    public String getApi() {
        return "/api/ShopAssistant";
    }

    private String id;
    private String shopID;

    public ShopAssistantManagerApi setId(String id) {
        this.id = id;
        return this;
    }

    public ShopAssistantManagerApi setShopID(String shopID) {
        this.shopID = shopID;
        return this;
    }
}
