/*
 * BinaryOperator that casts both arguments to PrintQueueGoodsInfoBean, first as left and second as
 * right, and returns GoodsInfoManager.keepNewerPrintQueueD for that pair; other types throw
 * ClassCastException.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import java.util.function.BinaryOperator;

public final class PrintQueueGoodsMerger implements BinaryOperator {
    public PrintQueueGoodsMerger() {
    }

    @Override
    public final Object apply(Object first, Object second) {
        PrintQueueGoodsInfoBean left = (PrintQueueGoodsInfoBean) first;
        PrintQueueGoodsInfoBean right = (PrintQueueGoodsInfoBean) second;
        return GoodsInfoManager.keepNewerPrintQueueD(left, right);
    }
}
