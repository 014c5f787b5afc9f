/*
 * Builds solid-color rounded-rectangle drawables and adds them to state lists, with corner radii
 * set per corner or by top and bottom flags.
 */
package com.syrovia.common;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

@SuppressWarnings("WeakerAccess, unused")
public class DrawableUtils {
    public static GradientDrawable createRoundedRect(int color, float leftTop, float rightTop,
                                                     float rightBottom, float leftBottom) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        // setCornerRadii takes an x and y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left, so each corner fills two slots.
        float[] radiusArray = new float[8];
        radiusArray[0] = radiusArray[1] = leftTop;
        radiusArray[2] = radiusArray[3] = rightTop;
        radiusArray[4] = radiusArray[5] = rightBottom;
        radiusArray[6] = radiusArray[7] = leftBottom;
        drawable.setCornerRadii(radiusArray);

        drawable.setColor(color);
        return drawable;
    }

    /**
     * round1 sets both top corners and round2 both bottom corners, to radius or to 0.
     */
    public static GradientDrawable createFlaggedRoundedRect(int color, boolean round1, boolean round2, float radius) {
        float r1 = round1 ? radius : 0;
        float r2 = round2 ? radius : 0;
        return createRoundedRect(color, r1, r1, r2, r2);
    }

    public static void addRoundedState(StateListDrawable stateDrawable, int[] stateSet, int color, boolean round1, boolean round2, float radius) {
        // Mutating first keeps the added state from changing other drawables that share this one's
        // constant state.
        stateDrawable.mutate();
        stateDrawable.addState(stateSet, createFlaggedRoundedRect(color, round1, round2, radius));
    }
}
