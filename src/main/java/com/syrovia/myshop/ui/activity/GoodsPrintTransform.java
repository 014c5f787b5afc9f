/*
 * Raw Function that maps a PrintContentBean to the result of GoodsPrintActivity.getValue; input of
 * another type throws ClassCastException.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.model.print.PrintContentBean;

import java.util.function.Function;

public final class GoodsPrintTransform implements Function{

    public GoodsPrintTransform() {}

    public GoodsPrintTransform(int i) {}

    @Override
    public final Object apply(Object t) {
        return GoodsPrintActivity.getValue((PrintContentBean) t);
    }
}
