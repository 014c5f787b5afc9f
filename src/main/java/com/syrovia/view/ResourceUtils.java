/*
 * Static lookups against the Resources of AppContext's context, so callers need no Context of
 * their own. Many methods are aliases that pass straight through to getString or
 * getFormattedString. The others return defaults instead of throwing for id 0, missing resources
 * or out-of-range array bounds. ResourceHelper inherits all of them.
 */
package com.syrovia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.syrovia.common.AppContext;
import com.syrovia.common.IntValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the app's resources (strings, colors, drawables, dimensions, arrays) through the
 * application context.
 */
public class ResourceUtils {

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    // ---- strings ----

    /** The string resource; "" for the id 0. */
    public static String getString(int resId) {
        // Id 0 returns "" without ever being looked up.
        return resId == 0 ? "" : getContext().getString(resId);
    }

    /** The string resource, or null when the id is 0 or missing. */
    public static String getResString(int resId) {
        if (resId == 0) return null;
        try {
            return getContext().getString(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The string resource, or def when the id is 0, missing or its text is empty. */
    public static String getString(int resId, String def) {
        String text = getResString(resId);
        // Empty text counts as absent, so def replaces it just as it does for id 0 or a missing
        // resource.
        return text == null || text.isEmpty() ? def : text;
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    /** The string resource formatted with args. */
    public static String getFormattedString(int resId, Object... args) {
        // Id 0 gives "" and the args are not used.
        return resId == 0 ? "" : getContext().getString(resId, args);
    }

    public static String getStringFormat(int resId, Object... args) {
        return getFormattedString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getFormattedString(resId, args);
    }

    public static String formatText(int resId, Object... args) {
        return getFormattedString(resId, args);
    }

    public static CharSequence getText(int resId) {
        return resId == 0 ? "" : getContext().getText(resId);
    }

    /** A string resource read by its id (the name of the old callers). */
    public static String toPixels(int resId) {
        // Same result as getString(resId).
        return getString(resId);
    }

    public static String textsFromResource(Integer resId) {
        // A null id gives "" instead of failing on unboxing.
        return resId == null ? "" : getString(resId);
    }

    public static String textsFromValue(int resId) {
        return getString(resId);
    }

    public static String getValueString(int resId) {
        return getString(resId);
    }

    /** Text of a value: an Integer / IntValue is a string resource id, other values their text. */
    public static CharSequence toText(Object value) {
        if (value == null) return null;
        if (value instanceof CharSequence) return (CharSequence) value;
        if (value instanceof Integer) return getText((Integer) value);
        // IntValue's value field is used as a string resource id.
        if (value instanceof IntValue) return getText(((IntValue) value).value);
        return value.toString();
    }

    public static String[] getStringArray(int resId) {
        // Id 0 or a missing array throws NotFoundException, and getStringSubList passes that on.
        return getResources().getStringArray(resId);
    }

    /** The array's items from index start on. */
    public static List<String> getStringList(int resId, int start) {
        return getStringSubList(resId, start, 0);
    }

    /** The array's items without the first skipHead and the last skipTail. */
    public static List<String> getStringSubList(int resId, int skipHead, int skipTail) {
        String[] all = getStringArray(resId);
        // Negative skips count as 0. For example, with 5 items, skipHead 1 and skipTail 2 give
        // from 1 and to max(1, 3) = 3, so the result is items 1 and 2. With skipHead 7, from and
        // to are both 7, each capped to 5, which gives an empty list.
        int from = Math.max(0, skipHead);
        int to = Math.max(from, all.length - Math.max(0, skipTail));
        // The result is a new ArrayList, so callers may change it.
        return new ArrayList<>(Arrays.asList(all).subList(Math.min(from, all.length), Math.min(to, all.length)));
    }

    // ---- colors, drawables, dimensions ----

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    /** A color resource id gives its color; any other value is taken as the color itself. */
    public static int fromValue(int value) {
        try {
            // A value that is not a resource id throws NotFoundException here, so a raw color such
            // as one from Color.rgb falls through and is returned unchanged.
            if ("color".equals(getResources().getResourceTypeName(value))) return getColor(value);
        } catch (Resources.NotFoundException ignored) {
        }
        return value;
    }

    public static Drawable getDrawable(int resId) {
        // Id 0 yields null without a lookup.
        return resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    /** The dimension, or defValue for the id 0 or a missing resource. */
    public static float getDimension(int resId, int defValue) {
        // defValue is returned as is, widened to float, without the density scaling that
        // getDimension applies.
        if (resId == 0) return defValue;
        try {
            return getResources().getDimension(resId);
        } catch (Resources.NotFoundException e) {
            return defValue;
        }
    }
}
