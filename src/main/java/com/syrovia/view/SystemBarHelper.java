/*
 * Sets status and navigation bar colours on an activity's window and picks light or dark bar icons
 * from the brightness of each colour. The two flags given at construction decide which bars are
 * touched; the activity passed to the constructor is not kept. applyColorsAndInsets also sets
 * fitsSystemWindows on the first child of the content frame and asks for insets again.
 */
package com.syrovia.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Colours an activity's status and navigation bars; dark bar icons on light colours. With insets,
 * the content is laid out below the status bar (fitsSystemWindows on the content's first child).
 */
public class SystemBarHelper {
    public final boolean statusBar;
    public final boolean navigationBar;

    public SystemBarHelper(Activity activity, boolean statusBar, boolean navigationBar) {
        this.statusBar = statusBar;
        this.navigationBar = navigationBar;
    }

    /**
     * Perceived brightness uses weights 0.299, 0.587 and 0.114 over channels of 0 to 255, and
     * anything above 160 counts as light, as does a fully transparent colour. Example: white gives
     * 255 (light), while pure red gives about 76 (dark).
     */
    static boolean isLight(int color) {
        if (Color.alpha(color) == 0) return true;
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) > 160;
    }

    public void applyColors(Activity activity, int barColor, int bottomColor) {
        Window window = activity.getWindow();
        // The translucent flags would make the window ignore the set colours, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor and
        // setNavigationBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (statusBar) {
            window.setStatusBarColor(barColor);
            // A light bar colour asks for dark icons so they stay readable on it.
            if (controller != null) controller.setAppearanceLightStatusBars(isLight(barColor));
        }
        if (navigationBar) {
            window.setNavigationBarColor(bottomColor);
            if (controller != null) controller.setAppearanceLightNavigationBars(isLight(bottomColor));
        }
    }

    public void applyColorsAndInsets(Activity activity, int barColor, int bottomColor, boolean fitSystemWindows) {
        applyColors(activity, barColor, bottomColor);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content == null ? null : content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fitSystemWindows);
            // requestApplyInsets makes the new fitsSystemWindows value take effect without waiting
            // for the next inset change.
            child.requestApplyInsets();
        }
    }
}
