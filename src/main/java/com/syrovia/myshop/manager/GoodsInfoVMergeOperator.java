/*
 * Adapts GoodsInfoManager.keepNewerGoodsJ to BinaryOperator for reducing two GoodsInfoBean values
 * to one; both beans are passed in their given order, and the int constructor ignores its
 * argument.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.BinaryOperator;

public final class GoodsInfoVMergeOperator implements BinaryOperator<GoodsInfoBean> {
    public GoodsInfoVMergeOperator() {}

    @Override
    public final GoodsInfoBean apply(GoodsInfoBean goodsInfoBean, GoodsInfoBean goodsInfoBean2) {
        return GoodsInfoManager.keepNewerGoodsJ(goodsInfoBean, goodsInfoBean2);
    }

    public GoodsInfoVMergeOperator(int i) {}
}
