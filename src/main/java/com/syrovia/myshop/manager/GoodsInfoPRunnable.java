/*
 * Runnable that calls GoodsInfoManager.saveGoodsVersion when run, so the call can be handed to an
 * executor or handler.
 */
package com.syrovia.myshop.manager;

public final class GoodsInfoPRunnable implements Runnable {
    public GoodsInfoPRunnable() {}

    @Override
    public final void run() {
        GoodsInfoManager.saveGoodsVersion();
    }

    public GoodsInfoPRunnable(int i) {}
}
