/*
 * Stateless Runnable that calls GoodsBatchPrintActivity.navigateToHome each time it runs.
 */
package com.syrovia.myshop.ui.activity;

public final class GoodsBatchPrintRunnable implements Runnable {

    public GoodsBatchPrintRunnable() {}

    public GoodsBatchPrintRunnable(int i) {}

    @Override
    public final void run() {
        GoodsBatchPrintActivity.navigateToHome();
    }
}
