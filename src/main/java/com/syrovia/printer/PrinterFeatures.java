/*
 * Holds the resource ids of the printer layer's feature switches in the nested Support class. Both
 * classes have private constructors, so they serve only as containers for these constants, and
 * each id names a bool resource.
 */
package com.syrovia.printer;

/**
 * Switches of the printer layer. Each key is a bool resource whose value is the default; the
 * preference of the same key overrides it (PreferenceUtils.getBoolean(key, default)).
 */
public final class PrinterFeatures {

    private PrinterFeatures() {
    }

    public static final class Support {
        /** BitmapPackage may choose compressed row encodings. */
        public static final int DzPrinter_support_super_bitmap = R.bool.DzPrinter_support_super_bitmap;
        /** USB permission is asked only while the app is visible. */
        public static final int DzPrinter_trigger_usb_only_visible = R.bool.DzPrinter_trigger_usb_only_visible;

        private Support() {
        }
    }
}
