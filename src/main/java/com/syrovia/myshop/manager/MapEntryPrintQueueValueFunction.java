/*
 * Stateless extractor that turns Long-keyed PrintQueueGoodsInfoBean entries into their values;
 * unlike the String-keyed print-queue mappers beside it, this one takes Long keys.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.Map;
import java.util.function.Function;

/**
 * 映射Map.Entry到打印队列商品信息对象的映射类
 * 功能：从Map.Entry中提取PrintQueueGoodsInfoBean对象
 */
public final class MapEntryPrintQueueValueFunction implements Function<Map.Entry<Long,PrintQueueGoodsInfoBean>, PrintQueueGoodsInfoBean> {


    @Override
    public PrintQueueGoodsInfoBean apply(Map.Entry<Long,PrintQueueGoodsInfoBean> longPrintQueueGoodsInfoBeanEntry) {
        return longPrintQueueGoodsInfoBeanEntry.getValue();
    }
}
