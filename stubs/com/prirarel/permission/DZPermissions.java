// Stand-in for XXPermissions (renamed into this tree as com.prirarel.permission): the global
// permission interceptor and the granted check (Android's checkSelfPermission).
package com.prirarel.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

public final class DZPermissions {
    private static IPermissionInterceptor sInterceptor;

    private DZPermissions() {
    }

    public static void setInterceptor(IPermissionInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static IPermissionInterceptor getInterceptor() {
        return sInterceptor;
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            // Special permissions such as SYSTEM_ALERT_WINDOW also go through checkSelfPermission
            // here, whereas XXPermissions checks them through their own system APIs.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
