/*
 * Runnable that calls GoodsInfoManager.saveShopPriceVersion on whatever thread runs it.
 */
package com.syrovia.myshop.manager;

public final class GoodsInfoClearTask implements Runnable {

    @Override
    public void run() {
        GoodsInfoManager.saveShopPriceVersion();
    }
}
