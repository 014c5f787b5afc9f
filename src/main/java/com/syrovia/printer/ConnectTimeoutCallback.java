/*
 * Waits for a scan to report a printer whose shown name passes the page code's check, then
 * connects to it and forwards lifecycle events to an outer callback. Start arms timeoutTask on the
 * printer manager. The first matching Info cancels that task and hands the address to
 * connectAddress. If nothing matches in time, TimeoutRunnable reports Timeout itself. The pending
 * flag, shared with TimeoutRunnable, decides whether a later Cancelled is forwarded.
 */
package com.syrovia.printer;

import com.syrovia.printer.PrinterApi.PrinterAddress;
import com.syrovia.printer.PrinterApi.ResultCallback;
import com.syrovia.printer.PrinterApi.TaskEvent;

import app.label.link.PageCode;

/** Connects to the first discovered printer whose name matches, or reports a timeout after 5 seconds. */
public class ConnectTimeoutCallback implements ResultCallback {
    public final PrinterManager printerManager;
    public final ResultCallback resultCallback;
    public final PageCode pageCode;
    /**
     * Starts true and is cleared when a match is found or when the timeout runs; Cancelled is
     * forwarded only while it is still true.
     */
    public boolean pending;
    public final Runnable timeoutTask;

    public ConnectTimeoutCallback(PrinterManager printerManager, ResultCallback resultCallback, PageCode pageCode) {
        this.printerManager = printerManager;
        this.resultCallback = resultCallback;
        this.pageCode = pageCode;
        this.pending = true;
        this.timeoutTask = new TimeoutRunnable(this);
    }

    /**
     * Static setter that returns the value it wrote; TimeoutRunnable uses it to clear pending.
     */
    public static boolean setPending(ConnectTimeoutCallback callback, boolean pending) {
        callback.pending = pending;
        return pending;
    }

    @Override
    public void onEvent(TaskEvent event, Object data) {
        PrinterAddress address = null;
        switch (event) {
            case Start: {
                this.printerManager.postRunnableDelayed(this.timeoutTask, 5000L);
                if (this.resultCallback != null) {
                    this.resultCallback.onEvent(event, null);
                }
                break;
            }
            case Info:
                if (data instanceof PrinterAddress) {
                    address = (PrinterAddress) data;
                }

                // Info events whose data is not a PrinterAddress, or whose shownName fails
                // pageCode.isValid, are ignored and leave the timeout armed.
                if (address != null && this.pageCode.isValid(address.shownName)) {
                    this.pending = false;
                    this.printerManager.removeCallbacks(this.timeoutTask);
                    this.printerManager.setStatusFlags(131072);
                    this.printerManager.connectAddress(address, this.resultCallback);
                }
                break;
            case Timeout: {
                // Removing the task stops the delayed runnable from sending a second Timeout after
                // this one.
                this.printerManager.removeCallbacks(this.timeoutTask);
                if (this.resultCallback != null) {
                    this.resultCallback.onEvent(event, null);
                }
                break;
            }
            case Cancelled: {
                this.printerManager.removeCallbacks(this.timeoutTask);
                // A cancel that arrives after a match, or after the timeout runnable has run, is
                // swallowed because both of those paths clear pending.
                if (this.resultCallback != null && this.pending) {
                    this.resultCallback.onEvent(event, null);
                }
                break;
            }
            default:
                break;
        }
    }
}
