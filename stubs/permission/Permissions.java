// Stand-in for XXPermissions' permission names (renamed into this tree as permission.*): the
// Android permissions each feature needs on the running API level.
package permission;

import android.Manifest;
import android.os.Build;

public final class Permissions {
    private Permissions() {
    }

    public static String cameraPermission() {
        return Manifest.permission.CAMERA;
    }

    public static String[] cameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String readStorage() {
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static String readMediaImages() {
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static String writeStorage() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public static String[] storage() {
        return Build.VERSION.SDK_INT >= 33
                ? new String[]{"android.permission.READ_MEDIA_IMAGES"}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** Connecting to a Bluetooth printer. */
    public static String connectPermission() {
        return Build.VERSION.SDK_INT >= 31 ? "android.permission.BLUETOOTH_CONNECT" : Manifest.permission.BLUETOOTH;
    }

    /** Searching for Bluetooth printers. */
    public static String discoveryPermission() {
        return Build.VERSION.SDK_INT >= 31 ? "android.permission.BLUETOOTH_SCAN" : Manifest.permission.ACCESS_FINE_LOCATION;
    }
}
