/*
 * Raw BinaryOperator that casts both arguments to GoodsInfoBean and returns what
 * ExcelImportPreviewActivity.keepLast returns for the pair, keeping the argument order.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.BinaryOperator;

public final class ExcelImportPreviewMerger implements BinaryOperator{

    public ExcelImportPreviewMerger() {}

    public ExcelImportPreviewMerger(int i) {}

    @Override
    public final Object apply(Object t, Object u) {
        return ExcelImportPreviewActivity.keepLast((GoodsInfoBean) t, (GoodsInfoBean) u);
    }
}
