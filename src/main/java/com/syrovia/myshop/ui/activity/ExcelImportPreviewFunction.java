/*
 * Raw Function that casts its input to GoodsInfoBean and returns what
 * ExcelImportPreviewActivity.identity gives for it; non-goods input throws ClassCastException.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.Function;

public final class ExcelImportPreviewFunction implements Function{

    public ExcelImportPreviewFunction() {}

    public ExcelImportPreviewFunction(int i) {}

    @Override
    public final Object apply(Object t) {
        return ExcelImportPreviewActivity.identity((GoodsInfoBean) t);
    }
}
