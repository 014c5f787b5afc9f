/*
 * Merge function that passes two GoodsInfoBean values, in order, to
 * GoodsInfoManager.keepNewerGoodsN and returns the bean it picks.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.BinaryOperator;

public final class GoodsInfoMergeOperator2 implements BinaryOperator<GoodsInfoBean> {


    @Override
    public GoodsInfoBean apply(GoodsInfoBean goodsInfoBean, GoodsInfoBean goodsInfoBean2) {
        return GoodsInfoManager.keepNewerGoodsN(goodsInfoBean, goodsInfoBean2);
    }
}
