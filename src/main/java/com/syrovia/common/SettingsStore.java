package com.syrovia.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Key/value settings kept in one SharedPreferences file. Values keep their type (Boolean, Integer,
 * Long, Float, String); get(key, def) gives the stored value or def when the key is missing. Every
 * put is written at once, so a later application instance reads it back.
 */
public class SettingsStore {
    public final String name;

    public SettingsStore(String name) {
        this.name = name;
    }

    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return key != null && getPrefs().contains(key);
    }

    /** The stored value, or def when there is none. */
    public Object get(String key, Object def) {
        if (key == null) return def;
        Object value = getPrefs().getAll().get(key);
        if (value == null) return def;
        // A stored Integer read with a Long/Float default (and the like) comes back in the default's type.
        if (def instanceof Long && value instanceof Number) return ((Number) value).longValue();
        if (def instanceof Float && value instanceof Number) return ((Number) value).floatValue();
        if (def instanceof Integer && value instanceof Number) return ((Number) value).intValue();
        return value;
    }

    public Object get(String key) {
        return get(key, null);
    }

    /** Stores value under its type; null removes the key. */
    public SettingsStore put(String key, Object value) {
        if (key == null) return this;
        SharedPreferences.Editor editor = getPrefs().edit();
        if (value == null) editor.remove(key);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer || value instanceof Short || value instanceof Byte) editor.putInt(key, ((Number) value).intValue());
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float || value instanceof Double) editor.putFloat(key, ((Number) value).floatValue());
        else if (value instanceof Enum) editor.putString(key, ((Enum<?>) value).name());
        else editor.putString(key, value.toString());
        editor.commit();
        return this;
    }

    public SettingsStore putString(String key, String value) {
        return put(key, value);
    }

    public String getString(String key, String def) {
        Object value = get(key, null);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = get(key, null);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) return Boolean.parseBoolean((String) value);
        return def;
    }

    public int getInt(String key, int def) {
        Object value = get(key, null);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public SettingsStore remove(String key) {
        return put(key, null);
    }

    public Map<String, ?> getAll() {
        return getPrefs().getAll();
    }
}
