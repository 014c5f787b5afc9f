/*
 * Adapts GoodsInfoManager.keepNewerGoodsG to BinaryOperator for reducing two GoodsInfoBean values
 * to one; both beans are passed in their given order, and the int constructor ignores its
 * argument.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.BinaryOperator;

public final class GoodsInfoQMergeOperator implements BinaryOperator<GoodsInfoBean> {
    public GoodsInfoQMergeOperator() {}

    @Override
    public final GoodsInfoBean apply(GoodsInfoBean goodsInfoBean, GoodsInfoBean goodsInfoBean2) {
        return GoodsInfoManager.keepNewerGoodsG(goodsInfoBean, goodsInfoBean2);
    }

    public GoodsInfoQMergeOperator(int i) {}
}
