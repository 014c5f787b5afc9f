/*
 * Runs ProductInfoManager.runProductVersionCheck; checkProductVersion starts it on a new thread.
 */
package com.syrovia.cloud.productInfo;

public final class ProductVersionCheckRunnable implements Runnable {
    @Override
    public final void run() {
        ProductInfoManager.runProductVersionCheck();
    }
}
