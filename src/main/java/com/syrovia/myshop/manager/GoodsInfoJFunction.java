/*
 * Typed Function from GoodsInfoBean to String that passes each bean to
 * GoodsInfoManager.identityGoods3 and returns its string; the int constructor ignores its
 * argument.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.Function;

public final class GoodsInfoJFunction implements Function<GoodsInfoBean, String> {
    public GoodsInfoJFunction() {}

    @Override
    public final String apply(GoodsInfoBean goodsInfoBean) {
        return GoodsInfoManager.identityGoods3(goodsInfoBean);
    }

    public GoodsInfoJFunction(int i) {}
}
