/*
 * Runnable that calls GoodsInfoManager.saveGoodsInfo each time it is run.
 */
package com.syrovia.myshop.manager;

public final class GoodsInfoTask implements Runnable {
    public GoodsInfoTask() {
    }

    @Override
    public final void run() {
        GoodsInfoManager.saveGoodsInfo();
    }
}
