/*
 * Key extractor that reads the goods ID from each ShopPriceInfoBean, returned as a boxed Long that
 * may be used as a map key.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.ShopPriceInfoBean;

import java.util.function.Function;

/**
 * 商品ID提取Function
 * 功能：从ShopPriceInfoBean中提取商品ID
 */
public final class ShopPriceGoodsIdFunction implements Function<ShopPriceInfoBean, Long> {


    @Override
    public Long apply(ShopPriceInfoBean shopPriceInfoBean) {
        return shopPriceInfoBean.getGoodsID();
    }
}
