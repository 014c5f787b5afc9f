/*
 * Describes a goods lookup on the host in Constants.COMMODITY_CENTER_HOST_URL, whose path carries
 * a date-based token and the fixed app key. Callers set code and priceSource first and then call
 * setZ, which derives z from both of them; the nested Bean wraps one ScanGoodsInfoBean.
 */
package com.syrovia.myshop.http.api.commodity;

import androidx.annotation.NonNull;

import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.Md5Helper;
import com.syrovia.myshop.constant.Constants;
import com.syrovia.myshop.http.model.goods.ScanGoodsInfoBean;

import request.CoAsiaScanner;
import request.KeyboardDecoder;

public final class CommodityCenterApi implements CoAsiaScanner, KeyboardDecoder {

    private final String appKey = "5";

    private String code;
    private String priceSource;
    private String z;

    @Override
    public String getApi() {
        return "/api/Goods?token=" + DateTimeUtils.getDateCode() + "&app=" + appKey;
    }

    @NonNull
    @Override
    public String getHost() {
        return Constants.COMMODITY_CENTER_HOST_URL;
    }

    public CommodityCenterApi setCode(String code) {
        this.code = code;
        return this;
    }

    public CommodityCenterApi setPriceSource(String priceSource) {
        this.priceSource = priceSource;
        return this;
    }

    /**
     * This must follow setCode and setPriceSource, because z is computed once from their current
     * values and is not refreshed later. For code 690123 and priceSource 1, the text passed to
     * Md5Helper.md5 is Goods_690123#1#5, and an unset field appears as null in that text.
     */
    public CommodityCenterApi setZ() {
        this.z = Md5Helper.md5(String.format("Goods_%s#%s#%s", code, priceSource, appKey));
        return this;
    }

    public static class Bean {

        private ScanGoodsInfoBean goods;

        public ScanGoodsInfoBean getGoods() {
            return goods;
        }

        public void setGoods(ScanGoodsInfoBean goods) {
            this.goods = goods;
        }
    }
}
