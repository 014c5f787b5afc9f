/*
 * Hands out the runtime permissions camera scanning requests: a new array holding only the camera
 * permission.
 */
package scan;

import android.Manifest;

/**
 * The permissions that scanning with the camera needs.
 */
public final class ScanPermissions {
    private ScanPermissions() {
    }

    public static String[] all() {
        return new String[]{Manifest.permission.CAMERA};
    }
}
