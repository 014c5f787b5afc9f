/*
 * Static helpers taking a Path, rectangle bounds as four floats or a RectF, x and y corner radii,
 * and a winding direction.
 */
package com.syrovia.view;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * 路径处理；
 */
public abstract class PathUtils {

    public static void addRoundRect(Path path, float left, float top, float right, float bottom, float rx, float ry, Path.Direction dir) {
    }

    public static void addRoundRect(Path path, RectF rect, float rx, float ry, Path.Direction dir) {
        float left = rect.left;
    }

}
