/*
 * Stream filter over Long-keyed GoodsInfoBean map entries; each entry is kept or dropped by what
 * GoodsInfoManager.isGoodsKeyPresentEntry returns.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.Map;
import java.util.function.Predicate;

public final class GoodsInfoEntryPredicate implements Predicate<Map.Entry<Long, GoodsInfoBean>> {


    @Override
    public boolean test(Map.Entry<Long, GoodsInfoBean> longGoodsInfoBeanEntry) {
        return GoodsInfoManager.isGoodsKeyPresentEntry(longGoodsInfoBeanEntry);
    }
}
