/*
 * Stream filter over Long-keyed ShopPriceInfoBean map entries; the whole entry goes to
 * GoodsInfoManager.filterActiveShopPriceEntry, whose result decides if it stays.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.ShopPriceInfoBean;

import java.util.Map;
import java.util.function.Predicate;

public final class MapEntryGoodsCheckPredicate implements Predicate<Map.Entry<Long,ShopPriceInfoBean>> {


    @Override
    public boolean test(Map.Entry<Long, ShopPriceInfoBean> longShopPriceInfoBeanEntry) {
        return GoodsInfoManager.filterActiveShopPriceEntry(longShopPriceInfoBeanEntry);
    }
}
