package com.syrovia.myshop.manager;

/**
 * Runnable wrapper so ShopInfoManager.saveDefaults can be posted as a task.
 */
public final class PrintRunnableG implements Runnable {
    public PrintRunnableG() {}

    @Override
    public final void run() {
        ShopInfoManager.saveDefaults();
    }

    public PrintRunnableG(int i) {}
}
