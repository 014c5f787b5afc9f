// Stand-in for XXPermissions (renamed into this tree as com.prirarel.permission): the hook that
// hears how each permission request ended (e.g. to explain a denial), before the caller's callback.
package com.prirarel.permission;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {
    default void grantedPermissionRequest(Activity activity, List<String> allPermissions,
                                          List<String> grantedPermissions, boolean allGranted) {
    }

    default void deniedPermissionRequest(Activity activity, List<String> allPermissions,
                                         List<String> deniedPermissions, boolean doNotAskAgain) {
    }
}
