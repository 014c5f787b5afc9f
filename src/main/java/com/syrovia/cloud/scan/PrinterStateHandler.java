/*
 * Passes each printer connection event and its argument to ScanManger's static handler, which
 * shows toasts.
 */
package com.syrovia.cloud.scan;

import com.syrovia.printer.PrinterApi;

public final class PrinterStateHandler implements PrinterApi.ResultCallback {
    @Override
    public final void onEvent(PrinterApi.TaskEvent state, Object arg) {
        ScanManger.onPrinterState(state, arg);
    }
}
