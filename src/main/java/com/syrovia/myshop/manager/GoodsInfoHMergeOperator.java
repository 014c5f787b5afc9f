/*
 * Adapts GoodsInfoManager.keepNewerGoodsL to BinaryOperator, so it can serve wherever two
 * GoodsInfoBean values must be reduced to one, such as a Collectors.toMap merge function; both
 * beans are passed in their given order, and the int constructor ignores its argument.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.BinaryOperator;

public final class GoodsInfoHMergeOperator implements BinaryOperator<GoodsInfoBean> {
                    public GoodsInfoHMergeOperator() {}

                    @Override
                    public final GoodsInfoBean apply(GoodsInfoBean goodsInfoBean, GoodsInfoBean goodsInfoBean2) {
                        return GoodsInfoManager.keepNewerGoodsL(goodsInfoBean, goodsInfoBean2);
                    }

                    public GoodsInfoHMergeOperator(int i) {}
                }
