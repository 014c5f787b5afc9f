/*
 * Raw Consumer that casts each value to GoodsInfoBean and passes it to
 * ExcelImportPreviewActivity.prepareGoods; any other type throws ClassCastException.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.Consumer;

public final class ExcelImportPreviewConsumer implements Consumer{

    public ExcelImportPreviewConsumer() {}

    public ExcelImportPreviewConsumer(int i) {}

    @Override
    public final void accept(Object value) {
        ExcelImportPreviewActivity.prepareGoods((GoodsInfoBean) value);
    }
}
