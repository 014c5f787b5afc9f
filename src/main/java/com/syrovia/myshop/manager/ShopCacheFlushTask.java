/*
 * Runnable that calls ShopInfoManager.saveLocal each time it is run.
 */
package com.syrovia.myshop.manager;

public final class ShopCacheFlushTask implements Runnable {
    public ShopCacheFlushTask() {
    }

    @Override
    public final void run() {
        ShopInfoManager.saveLocal();
    }
}
