/*
 * Raw Function that casts its argument to GoodsInfoBean and returns that bean's ID; an argument of
 * any other type fails with ClassCastException.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.Function;

public final class GoodsInfoIdFunction implements Function {
    public GoodsInfoIdFunction() {}

    @Override
    public final Object apply(Object goodsInfoBean) {
        return ((GoodsInfoBean) goodsInfoBean).getId();
    }

    public GoodsInfoIdFunction(int i) {}
}
