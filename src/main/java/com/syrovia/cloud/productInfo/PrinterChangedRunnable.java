/*
 * Runs ProductInfoManager.updatePrinterState when posted, which is how the delayed, debounced
 * printer refresh is carried out.
 */
package com.syrovia.cloud.productInfo;

public final class PrinterChangedRunnable implements Runnable {
    @Override
    public final void run() {
        ProductInfoManager.updatePrinterState();
    }
}
