/*
 * Maps a String-keyed PrintQueueGoodsInfoBean entry to the String that GoodsSortHelper.codeOfEntry
 * returns, passing the entry whole rather than its key alone.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.Map;
import java.util.function.Function;

public final class MapEntryGoodsKeyFunction   implements Function<Map.Entry<String, PrintQueueGoodsInfoBean>, String> {


    @Override
    public String apply(Map.Entry<String, PrintQueueGoodsInfoBean> stringPrintQueueGoodsInfoBeanEntry) {
        return GoodsSortHelper.codeOfEntry(stringPrintQueueGoodsInfoBeanEntry);
    }
}
