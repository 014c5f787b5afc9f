/*
 * Runnable that calls GoodsInfoManager.saveGoodsCollect each time it is run.
 */
package com.syrovia.myshop.manager;

public final class GoodsInfoFlushTask implements Runnable {
    public GoodsInfoFlushTask() {
    }

    @Override
    public final void run() {
        GoodsInfoManager.saveGoodsCollect();
    }
}
