/*
 * Flushes the cached border list to disk when the delayed save fires.
 */
package com.syrovia.cloud.border;

final class AutoSaveRunnable implements Runnable {
    @Override
    public final void run() {
        BorderManager.flushBorderInfo();
    }
}
