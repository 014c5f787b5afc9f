// Stand-in for the static permission requester of the permission library (renamed into this tree
// as permission.*): asks for permissions from an activity (optionally after a rationale message)
// and answers through a PermissionCallback with the granted or the missing permissions.
package permission;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.core.app.ActivityCompat;

import java.util.List;

public final class PermissionRequester {
    private PermissionRequester() {
    }

    public static void requestPermission(Activity activity, String permission, boolean showRationale, PermissionCallback callback) {
        requestPermissions(activity, new String[]{permission}, null, showRationale, callback);
    }

    /**
     * rationale: message shown before asking when showRationale is set and the system says an
     * explanation is due (null: ask directly).
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, String rationale,
                                          boolean showRationale, final PermissionCallback callback) {
        boolean explain = false;
        if (showRationale && rationale != null && activity != null) {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    explain = true;
                    break;
                }
            }
        }
        if (explain) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ask(activity, permissions, callback))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        if (callback != null) callback.onDenied(permissions, permissions.length);
                    })
                    .show();
        } else {
            ask(activity, permissions, callback);
        }
    }

    private static void ask(Activity activity, final String[] permissions, final PermissionCallback callback) {
        new PermissionRequest(activity).permissions(permissions).request((List<String> granted, List<String> denied) -> {
            if (callback == null) return;
            if (denied.isEmpty()) {
                callback.onGranted(granted.toArray(new String[0]));
            } else {
                callback.onDenied(denied.toArray(new String[0]), denied.size());
            }
        });
    }

    public abstract static class PermissionCallback {
        /** A code the caller can use to tell its requests apart. */
        public final int requestCode;

        public PermissionCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        public abstract void onGranted(String[] allGrantedPermissions);

        public abstract void onDenied(String[] missingPermissions, int missingPermissionsNum);
    }
}
