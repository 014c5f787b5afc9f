/*
 * Stateless extractor that turns Long-keyed ShopPriceInfoBean map entries back into their beans,
 * discarding the Long key.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.ShopPriceInfoBean;

import java.util.Map;
import java.util.function.Function;

/**
 * 获取Map.Entry中的ShopPriceInfoBean值对象
 */
public final class MapEntryShopPriceValueFunction implements Function<Map.Entry<Long,ShopPriceInfoBean>, ShopPriceInfoBean> {


    @Override
    public ShopPriceInfoBean apply(Map.Entry<Long, ShopPriceInfoBean> longShopPriceInfoBeanEntry) {
        return longShopPriceInfoBeanEntry.getValue();
    }
}
