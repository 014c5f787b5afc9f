/*
 * Chains itself in front of the previous default uncaught-exception handler. setOnCrashListener
 * installs it once per process and can later swap the listener. Each uncaught exception reports
 * its stack-trace text with flag 0 before the earlier handler runs.
 */
package com.syrovia.common;

import android.util.Log;

/**
 * Tells a listener about an uncaught exception (its stack trace as text), then lets the handler
 * that was installed before deal with it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public interface OnCrashListener {
        void onCrashInfo(String crashInfo, int flag);
    }

    private static OnCrashListener sListener;
    private static CrashHandler sInstalled;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    /** Sets the listener and installs the handler once. */
    public static synchronized void setOnCrashListener(OnCrashListener listener) {
        sListener = listener;
        // Later calls only replace the listener, so the chain is never doubled, and previous is
        // the handler present at the first call.
        if (sInstalled == null) {
            sInstalled = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(sInstalled);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Read once, so the null check and the call use the same listener.
        OnCrashListener listener = sListener;
        if (listener != null) {
            // Errors from the listener are swallowed so that the previous handler still runs.
            try {
                listener.onCrashInfo(Log.getStackTraceString(ex), 0);
            } catch (Throwable ignored) {
            }
        }
        // With no previous handler, handling of the exception ends here.
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
