/*
 * Reports whether the device offers USB host mode, and answers false while AppContext has no
 * context.
 */
package com.syrovia.common;

import android.content.Context;
import android.content.pm.PackageManager;

/** Device features. */
public class SystemUtils {
    /** The device can be a USB host (needed for USB printers). */
    public static boolean isUsbSupported() {
        Context context = AppContext.getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }
}
