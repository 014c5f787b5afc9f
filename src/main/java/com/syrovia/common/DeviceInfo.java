/*
 * Exposes the static android.os.Build fields through plain getters, one field each, so callers
 * read device, build and firmware identifiers without touching Build directly; nothing is cached
 * or changed.
 */
package com.syrovia.common;

import android.os.Build;

public class DeviceInfo {
    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBootloader() {
        return Build.BOOTLOADER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getHost() {
        return Build.HOST;
    }

    public static String getId() {
        return Build.ID;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * Build.SERIAL is deprecated from API level 26, and newer platforms report Build.UNKNOWN in it
     * instead of the device serial.
     */
    public static String getSerial() {
        return Build.SERIAL;
    }

    public static int getSdkInt() {
        // Returns the API level as an int, to be compared with the Build.VERSION_CODES constants.
        return Build.VERSION.SDK_INT;
    }

    public static String getTags() {
        return Build.TAGS;
    }

    public static String getType() {
        return Build.TYPE;
    }
}
