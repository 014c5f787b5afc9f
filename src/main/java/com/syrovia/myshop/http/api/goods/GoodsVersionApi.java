/*
 * Describes a version check at /api/Version/Boss that carries only bossID, set through a chained
 * setter.
 */
package com.syrovia.myshop.http.api.goods;

import request.CoAsiaScanner;

/**
 * 檢測數據版本 用于下載商品數據
 */
public final class GoodsVersionApi implements CoAsiaScanner {

    private String bossID;

    public GoodsVersionApi setBossID(String bossID) {
        this.bossID = bossID;
        return this;
    }

    @Override
    public String getApi() {
        return "/api/Version/Boss";
    }


}
