/*
 * Compares the running SDK level with the named version codes; these are compile-time constants,
 * so the checks also run on older devices.
 */
package util;

import android.os.Build;

/**
 * Android version checks.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /** Android 11 (API 30) or newer. */
    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Android 13 (API 33) or newer. */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
