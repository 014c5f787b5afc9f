/*
 * Adapts GoodsInfoManager.keepNewerGoodsI to BinaryOperator, so it can serve wherever two
 * GoodsInfoBean values must be reduced to one, such as a Collectors.toMap merge function; both
 * beans are passed in their given order, and the int constructor ignores its argument.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.BinaryOperator;

public final class GoodsInfoSMergeOperator implements BinaryOperator<GoodsInfoBean> {
                    public GoodsInfoSMergeOperator() {}

                    @Override
                    public final GoodsInfoBean apply(GoodsInfoBean goodsInfoBean, GoodsInfoBean goodsInfoBean2) {
                        return GoodsInfoManager.keepNewerGoodsI(goodsInfoBean, goodsInfoBean2);
                    }

                    public GoodsInfoSMergeOperator(int i) {}
                }
