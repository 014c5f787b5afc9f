/*
 * Sets the display cutout layout mode on window layout parameters; OverlayPopup calls it only on
 * API 28 and later.
 */
package com.syrovia.view;

import android.view.WindowManager;

public final class DisplayCutoutHelper {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams attribute, int modeValue) {
        attribute.layoutInDisplayCutoutMode = modeValue;
    }
}
