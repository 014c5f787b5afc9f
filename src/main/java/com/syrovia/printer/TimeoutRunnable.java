/*
 * Runs as the delayed timeout of a ConnectTimeoutCallback. It clears the owner's pending flag so a
 * later Cancelled is not forwarded, sets the manager's status flags, and reports Timeout directly
 * to the owner's outer callback.
 */
package com.syrovia.printer;

import com.syrovia.printer.PrinterApi.ResultCallback;
import com.syrovia.printer.PrinterApi.TaskEvent;

/** Fires when no matching printer was found in time. */
public class TimeoutRunnable implements Runnable {
    public final ConnectTimeoutCallback owner;

    public TimeoutRunnable(ConnectTimeoutCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ConnectTimeoutCallback.setPending(this.owner, false);
        this.owner.printerManager.setStatusFlags(131072);
        ResultCallback callback = this.owner.resultCallback;
        if (callback != null) {
            callback.onEvent(TaskEvent.Timeout, null);
        }
    }
}
