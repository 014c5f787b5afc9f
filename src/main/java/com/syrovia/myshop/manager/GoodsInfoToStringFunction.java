/*
 * Maps each GoodsInfoBean to the String that GoodsInfoManager.identityGoods4 returns for it,
 * holding no state of its own.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import java.util.function.Function;

public final class GoodsInfoToStringFunction   implements Function<GoodsInfoBean, String> {


    @Override
    public String apply(GoodsInfoBean goodsInfoBean) {
        return GoodsInfoManager.identityGoods4(goodsInfoBean);
    }
}
