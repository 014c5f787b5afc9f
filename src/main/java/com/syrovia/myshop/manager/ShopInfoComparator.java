/*
 * Comparator that casts both arguments to ShopInfoBean and orders them by
 * ShopInfoManager.compareShopInfos; other types throw ClassCastException.
 */
package com.syrovia.myshop.manager;

import com.syrovia.myshop.http.model.shop.ShopInfoBean;

import java.util.Comparator;

public final class ShopInfoComparator implements Comparator {
    public ShopInfoComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        ShopInfoBean left = (ShopInfoBean) first;
        ShopInfoBean right = (ShopInfoBean) second;
        return ShopInfoManager.compareShopInfos(left, right);
    }
}
