/*
 * Merge function for two PrintQueueGoodsInfoBean values that passes them, first then second, to
 * GoodsInfoManager.keepNewerPrintQueueB and returns that call's result unchanged.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.function.BinaryOperator;

public final class PrintQueueGoodsMergeOperator
        implements BinaryOperator<PrintQueueGoodsInfoBean> {


    @Override
    public PrintQueueGoodsInfoBean apply(PrintQueueGoodsInfoBean printQueueGoodsInfoBean, PrintQueueGoodsInfoBean printQueueGoodsInfoBean2) {
        return GoodsInfoManager.keepNewerPrintQueueB(printQueueGoodsInfoBean, printQueueGoodsInfoBean2);
    }
}
