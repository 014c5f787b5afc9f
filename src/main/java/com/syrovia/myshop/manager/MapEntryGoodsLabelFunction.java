/*
 * Entry-to-entry step for String-keyed PrintQueueGoodsInfoBean entries: each goes to
 * GoodsInfoManager.toPrintQueueItem, and whatever entry that returns flows on down the stream in
 * its place.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.Map;
import java.util.function.Function;

public final class MapEntryGoodsLabelFunction   implements Function<Map.Entry<String, PrintQueueGoodsInfoBean>, Map.Entry<String, PrintQueueGoodsInfoBean>> {


    @Override
    public Map.Entry<String, PrintQueueGoodsInfoBean> apply(Map.Entry<String, PrintQueueGoodsInfoBean> stringPrintQueueGoodsInfoBeanEntry) {
        return GoodsInfoManager.toPrintQueueItem(stringPrintQueueGoodsInfoBeanEntry);
    }
}
