/*
 * Raw BinaryOperator that casts both arguments to String and returns
 * GoodsPrintActivity.keepLaterParam for them, keeping the argument order.
 */
package com.syrovia.myshop.ui.activity;

import java.util.function.BinaryOperator;

public final class GoodsPrintStringMerger implements BinaryOperator{

    public GoodsPrintStringMerger() {}

    public GoodsPrintStringMerger(int i) {}

    @Override
    public final Object apply(Object t, Object u) {
        return GoodsPrintActivity.keepLaterParam((String) t, (String) u);
    }
}
