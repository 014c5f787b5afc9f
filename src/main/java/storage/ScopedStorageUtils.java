/*
 * Answers from the SDK level and the legacy-storage flag.
 */
package storage;

import android.os.Build;
import android.os.Environment;

/**
 * Whether the app runs under scoped storage (Android 10 and later, without the legacy
 * external-storage opt-out): then shared files are reached through MediaStore and the storage
 * permissions are not needed for the app's own pictures.
 */
public final class ScopedStorageUtils {
    private ScopedStorageUtils() {
    }

    public static boolean isScopedStorage() {
        // Environment.isExternalStorageLegacy only exists from API 29, so it is called only after
        // this check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return !Environment.isExternalStorageLegacy();
    }
}
