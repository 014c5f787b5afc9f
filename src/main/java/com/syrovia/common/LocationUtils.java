/*
 * Reports whether device location is on, using the single system switch where it exists and the
 * provider switches otherwise.
 */
package com.syrovia.common;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/** Location service state. */
public class LocationUtils {
    /** Whether location is switched on (GPS or network provider on older systems). */
    public static boolean isLocationEnabled(Context context) {
        if (context == null) return false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        // API 28 added LocationManager.isLocationEnabled; on older systems location counts as on
        // if either the GPS or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= 28) return lm.isLocationEnabled();
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
