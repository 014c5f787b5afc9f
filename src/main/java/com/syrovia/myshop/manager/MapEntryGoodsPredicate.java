/*
 * Stream filter over String-keyed PrintQueueGoodsInfoBean entries that keeps an entry only when
 * GoodsSortHelper.hasCodeEntry returns true for it.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.Map;
import java.util.function.Predicate;

public final class MapEntryGoodsPredicate   implements Predicate<Map.Entry<String, PrintQueueGoodsInfoBean>> {


    @Override
    public boolean test(Map.Entry<String, PrintQueueGoodsInfoBean> stringPrintQueueGoodsInfoBeanEntry) {
        return GoodsSortHelper.hasCodeEntry(stringPrintQueueGoodsInfoBeanEntry);
    }
}
