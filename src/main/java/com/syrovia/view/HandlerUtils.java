/*
 * Creates Handlers on the caller's or the main looper, keeps one lazily built main-thread Handler
 * shared by all callers, and runs a Runnable while printing, not rethrowing, anything it throws.
 */
package com.syrovia.view;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerUtils {

    public static void runQuietly(Runnable runnable) {
        if (runnable != null) {
            try {
                runnable.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized static Handler createLooperHandler(Handler.Callback callback) {
        Looper looper = Looper.myLooper();
        // A thread without its own looper gets the main looper instead.
        if (looper == null) looper = Looper.getMainLooper();
        return new Handler(looper, callback);
    }

    public synchronized static Handler createMainHandler(Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback);
    }

    public static Handler mainHandler;

    /**
     * Synchronized so concurrent first calls through here create only one Handler.
     */
    public synchronized static Handler getMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

}
