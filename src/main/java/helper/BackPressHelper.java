/*
 * Reports a double back press using one app-wide timestamp, under the class lock.
 */
package helper;

import android.os.SystemClock;

/**
 * Tells a second back press within {@link #INTERVAL} ms of the first.
 */
public final class BackPressHelper {

    public static final long INTERVAL = 1500;

    private static long sLastPressTime;

    private BackPressHelper() {
    }

    /**
     * True when this press follows the previous one within the interval; either way this press
     * becomes the previous one.
     */
    public static synchronized boolean isDoubleBackPress() {
        long now = SystemClock.elapsedRealtime();
        boolean isDouble = sLastPressTime != 0 && now - sLastPressTime < INTERVAL;
        // After a double press the timestamp is reset to 0, so a third press counts as a new first
        // one, e.g. presses at 1000, 2000 and 2400 ms give false, true, false.
        sLastPressTime = isDouble ? 0 : now;
        return isDouble;
    }
}
