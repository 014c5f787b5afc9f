/*
 * Unit conversions based on the context's display metrics, plus parsing of a per-view screenUnit
 * attribute into pixels.
 */
package com.syrovia.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/** dp / sp / px conversions with the context's display metrics. */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Multiplies by density and rounds: 10dp at density 3 gives 30px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, float dp) { return dip2px(context, dp); }
    public static int dpToPx(Context context, float dp) { return dip2px(context, dp); }
    public static int toPixels(Context context, float dp) { return dip2px(context, dp); }

    public static int px2sp(Context context, float px) {
        return Math.round(px2spFloat(context, px));
    }

    public static float px2spFloat(Context context, float px) {
        // Divides by scaledDensity, which includes the user's font scale: 30px at 2.0 gives 15sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * The length in px of one layout unit: the view's "screenUnit" attribute (a dimension such as
     * "12dp", any namespace) when given, else 10dp.
     */
    public static int getScreenUnit(Context context, AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("screenUnit".equals(attrs.getAttributeName(i))) {
                    String v = attrs.getAttributeValue(i);
                    try {
                        // "12dp" and "12dip" lose their suffix through the regex and go through
                        // dip2px, and "24px" is taken as pixels. Other units, references and
                        // unparsable numbers fall through, and the loop continues.
                        if (v.endsWith("dp") || v.endsWith("dip")) return dip2px(context, Float.parseFloat(v.replaceAll("di?p$", "")));
                        if (v.endsWith("px")) return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        // Without a usable screenUnit the unit is 10dp, for example 30px at density 3.
        return dip2px(context, 10);
    }
}
