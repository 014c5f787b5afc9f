/*
 * Maps a String-keyed PrintQueueGoodsInfoBean entry to a String through
 * GoodsSortHelper.goodsNameOfEntry, passing the entry whole so that helper sees key and value.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.Map;
import java.util.function.Function;

public final class MapEntryGoodsFunction   implements Function<Map.Entry<String, PrintQueueGoodsInfoBean>, String> {


    @Override
    public String apply(Map.Entry<String, PrintQueueGoodsInfoBean> stringPrintQueueGoodsInfoBeanEntry) {
        return GoodsSortHelper.goodsNameOfEntry(stringPrintQueueGoodsInfoBeanEntry);
    }
}
