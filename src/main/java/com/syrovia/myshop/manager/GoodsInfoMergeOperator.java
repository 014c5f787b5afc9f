/*
 * BinaryOperator that casts both arguments to GoodsInfoBean and returns whatever
 * GoodsInfoManager.keepNewerGoodsE returns for them; arguments of another type throw
 * ClassCastException.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.BinaryOperator;

public final class GoodsInfoMergeOperator implements BinaryOperator {
    public GoodsInfoMergeOperator() {
    }

    @Override
    public final Object apply(Object first, Object second) {
        GoodsInfoBean left = (GoodsInfoBean) first;
        GoodsInfoBean right = (GoodsInfoBean) second;
        return GoodsInfoManager.keepNewerGoodsE(left, right);
    }
}
