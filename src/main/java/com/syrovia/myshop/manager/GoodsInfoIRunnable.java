/*
 * Runnable that calls GoodsInfoManager.savePrintQueue when run, so the call can be handed to an
 * executor or handler.
 */
package com.syrovia.myshop.manager;

public final class GoodsInfoIRunnable implements Runnable {
    public GoodsInfoIRunnable() {}

    @Override
    public final void run() {
        GoodsInfoManager.savePrintQueue();
    }

    public GoodsInfoIRunnable(int i) {}
}
