/*
 * Every getter goes through getRaw. getRaw turns the resource id into its entry name and checks
 * the shared SettingsStore under that name. Otherwise it reads the resource itself as text. The
 * typed getters only parse that text. put writes under the same name, so an override counts from
 * the next read. Resources of different types with equal entry names share one override.
 */
package com.syrovia.common;

import android.content.res.Resources;
import android.util.TypedValue;

import com.syrovia.view.ResourceUtils;

/**
 * Settings given as resources: the resource holds the default value, and a value put under the
 * resource's name (see {@link #put}) overrides it. Reads give def when neither exists or the
 * value does not parse.
 */
public class PreferenceUtils {
    /** How the navigation bar follows the status bar. */
    public enum TranslucentMode { No, Yes, Triple }

    /**
     * One store for all resource settings, keyed by entry name.
     */
    public static final SettingsStore store = new SettingsStore("DzPreferences");

    /** The key of a resource setting: its entry name. */
    public static String keyOf(int resId) {
        try {
            // The entry name alone, without package or type, e.g. "foo" for both a bool and an
            // integer named foo.
            return ResourceUtils.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Overrides the resource's default (null takes the override away). */
    public static void put(int resId, Object value) {
        String key = keyOf(resId);
        if (key != null) store.put(key, value);
    }

    /** The override, else the resource's value as text, else null. */
    public static String getRaw(int resId) {
        // 0 is never a valid resource id, so it is rejected before any lookup.
        if (resId == 0) return null;
        String key = keyOf(resId);
        if (key == null) return null;
        String value = store.getString(key, null);
        if (value != null) return value;
        try {
            TypedValue tv = new TypedValue();
            // resolveRefs true follows references, so a value that points to another resource
            // gives that resource's final value.
            ResourceUtils.getResources().getValue(resId, tv, true);
            // Booleans are mapped by hand to "true"/"false", the form getBoolean accepts.
            if (tv.type == TypedValue.TYPE_INT_BOOLEAN) return tv.data != 0 ? "true" : "false";
            CharSequence text = tv.coerceToString();
            return text == null ? null : text.toString();
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String getString(int resId, String def) {
        String value = getRaw(resId);
        return value == null ? def : value;
    }

    public static String getResourceText(int resId, String def) {
        return getString(resId, def);
    }

    public static boolean getBoolean(int resId) {
        return getBoolean(resId, false);
    }

    /** "true"/"false" (any case), also "1"/"0"; anything else gives def. */
    public static boolean getBoolean(int resId, boolean def) {
        String value = getRaw(resId);
        if (value == null) return def;
        String v = value.trim();
        if (v.equalsIgnoreCase("true") || v.equals("1")) return true;
        if (v.equalsIgnoreCase("false") || v.equals("0")) return false;
        return def;
    }

    public static int getInt(int resId, int def) {
        String value = getRaw(resId);
        if (value == null) return def;
        try {
            String v = value.trim();
            // Hex goes through long and a cast, so "0xFFFFFFFF" gives -1; decimal uses parseInt,
            // so "4294967295" fails and gives def.
            if (v.startsWith("0x") || v.startsWith("0X")) return (int) Long.parseLong(v.substring(2), 16);
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float getFloat(int resId, float def) {
        String value = getRaw(resId);
        if (value == null) return def;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The constant named by the setting (case ignored), else def. */
    public static <T extends Enum<T>> T getEnum(int resId, T def) {
        String value = getRaw(resId);
        if (value == null || def == null) return def;
        // Only def's own enum constants are searched; getDeclaringClass also covers constants with
        // bodies. Example: " triple " matches TranslucentMode.Triple.
        for (T t : def.getDeclaringClass().getEnumConstants()) {
            if (t.name().equalsIgnoreCase(value.trim())) return t;
        }
        return def;
    }
}
