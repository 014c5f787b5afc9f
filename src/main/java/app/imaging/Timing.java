package app.imaging;

import android.annotation.TargetApi;
import android.os.SystemClock;

/**
 * Timing helpers based on {@link SystemClock#elapsedRealtimeNanos()}.
 */
public final class Timing {
    /**
     * Equals 10^-6, so 2,500,000 nanos times this gives 2.5 millis.
     */
    public static final double NANOS_TO_MILLIS = 1 / Math.pow(10, 6);

    /**
     * Returns the current time in nanos.
     */
    @TargetApi(17)
    public static long nowNanos() {
        // Counts from boot, including deep sleep, so wall clock changes do not affect it.
        return SystemClock.elapsedRealtimeNanos();
    }

    /**
     * Returns the number of millis that have passed since the given start time.
     *
     * @param startTimeNanos The start time in nanoseconds.
     */
    public static double millisSince(long startTimeNanos) {
        return (nowNanos() - startTimeNanos) * NANOS_TO_MILLIS;
    }
}
