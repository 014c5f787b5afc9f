/*
 * Stateless Runnable whose run calls ShopInfoManager.saveDefaults, so that save can be queued or
 * posted.
 */
package com.syrovia.myshop.manager;

/**
 * Runnable wrapper so ShopInfoManager.saveDefaults can be posted as a task.
 */
public final class ShopDefaultsSaveTask implements Runnable {
    public ShopDefaultsSaveTask() {}

    @Override
    public final void run() {
        ShopInfoManager.saveDefaults();
    }

    public ShopDefaultsSaveTask(int i) {}
}
