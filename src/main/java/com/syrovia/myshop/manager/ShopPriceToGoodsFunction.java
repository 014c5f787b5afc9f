/*
 * Maps each ShopPriceInfoBean to the String that GoodsInfoManager.identityShopPrice returns for
 * it, holding no state of its own.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.goods.ShopPriceInfoBean;

import java.util.function.Function;

public final class ShopPriceToGoodsFunction   implements Function<ShopPriceInfoBean, String> {


    @Override
    public String apply(ShopPriceInfoBean shopPriceInfoBean) {
        return GoodsInfoManager.identityShopPrice(shopPriceInfoBean);
    }
}
