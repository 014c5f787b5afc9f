/*
 * Runnable that calls GoodsInfoManager.saveShopPrice on whatever thread runs it.
 */
package com.syrovia.myshop.manager;

public final class GoodsInfoLoadTask implements Runnable {
    @Override
    public void run() {
        GoodsInfoManager.saveShopPrice();
    }
}
