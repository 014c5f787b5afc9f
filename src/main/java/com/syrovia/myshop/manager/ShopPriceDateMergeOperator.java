/*
 * Merge function that passes two ShopPriceInfoBean values, in order, to
 * GoodsInfoManager.keepNewerShopPriceA and returns the bean it picks.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.ShopPriceInfoBean;

import java.util.function.BinaryOperator;

public final class ShopPriceDateMergeOperator   implements BinaryOperator<ShopPriceInfoBean> {


    @Override
    public ShopPriceInfoBean apply(ShopPriceInfoBean shopPriceInfoBean, ShopPriceInfoBean shopPriceInfoBean2) {
        return GoodsInfoManager.keepNewerShopPriceA(shopPriceInfoBean, shopPriceInfoBean2);
    }
}
