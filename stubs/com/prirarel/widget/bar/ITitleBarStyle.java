// Stand-in for TitleBar (renamed into this tree as com.prirarel.widget.bar): the look every
// TitleBar takes (background, back icon, text colors and sizes, padding, height). The defaults
// give a light bar.
package com.prirarel.widget.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public interface ITitleBarStyle {
    default Drawable getTitleBarBackground(Context context) {
        return new ColorDrawable(Color.WHITE);
    }

    /** The icon left of the left title (null: none). */
    default Drawable getBackButtonDrawable(Context context) {
        // The default style here gives no back icon. The TitleBar library's own light style draws
        // a back arrow by default.
        return null;
    }

    default int getTitleColor(Context context) {
        return 0xFF222222;
    }

    default int getLeftTitleColor(Context context) {
        return 0xFF666666;
    }

    default int getRightTitleColor(Context context) {
        return 0xFF666666;
    }

    /** px */
    default float getTitleSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
    }

    /** px, of the left and right titles */
    default float getChildTextSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
    }

    /** px, around the left and right views */
    default int getChildPadding(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    }

    /** px */
    default int getTitleBarHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
    }
}
