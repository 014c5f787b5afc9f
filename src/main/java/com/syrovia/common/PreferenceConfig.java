/*
 * Wraps one SharedPreferences file with typed getters and chained put methods that share a lazily
 * created editor. Writes stay pending in that editor until commitEdits commits them and discards
 * it, so a later put starts a new editor. Enums are stored as strings and read back through
 * EnumUtils.findEnumOrDefault. getInstance hands out a shared instance backed by the default file.
 */
package com.syrovia.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 默认的参数设置。
 */
@SuppressWarnings({"WeakerAccess"})
public class PreferenceConfig {
    // Created by getEditor on first use and cleared by commitEdits; every put method writes into
    // it.
    public SharedPreferences.Editor editor;
    public final SharedPreferences prefs;

    public PreferenceConfig(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public PreferenceConfig() {
        // Uses the default preferences file name.
        this("DzPrefConfig");
    }

    public PreferenceConfig(String sharedPrefsName) {
        prefs = AppContext.getAppContext().getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
    }

    public static PreferenceConfig instance;

    // Checked twice, so only the first caller to pass the lock creates the instance.
    public static PreferenceConfig getInstance() {
        if (instance == null) {
            synchronized (PreferenceConfig.class) {
                if (instance == null) instance = new PreferenceConfig();
            }
        }
        return instance;
    }

    public PreferenceConfig commitEdits() {
        if (editor != null) {
            // commit() writes synchronously; the editor is dropped so later puts begin a new
            // batch.
            editor.commit();
            editor = null;
        }
        return this;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }

    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public <T extends Enum<T>> T getEnum(T[] enumList, String key) {
        return getEnum(enumList, key, null);
    }

    public <T extends Enum<T>> T getEnum(T[] enumList, String key, T defVal) {
        // The stored string goes to findEnumOrDefault, so names match case-insensitively and digit
        // strings are read as positions or IntValued values.
        String val = getString(key, defVal == null ? null : defVal.toString());
        return EnumUtils.findEnumOrDefault(enumList, val, defVal);
    }

    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public float getFloat(String key, float defVal) {
        return prefs.getFloat(key, defVal);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defVal) {
        return prefs.getInt(key, defVal);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defVal) {
        return prefs.getLong(key, defVal);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public PreferenceConfig putBoolean2(String key, boolean val) {
        getEditor().putBoolean(key, val);
        return this;
    }

    public <T extends Enum<T>> PreferenceConfig putEnum(String key, T val) {
        // Saved as toString(), which findEnumOrDefault compares against name() when reading back.
        putString2(key, val == null ? null : val.toString());
        return this;
    }

    public PreferenceConfig putFloat2(String key, float val) {
        getEditor().putFloat(key, val);
        return this;
    }

    public PreferenceConfig putInt2(String key, int val) {
        getEditor().putInt(key, val);
        return this;
    }

    public PreferenceConfig putLong2(String key, long val) {
        getEditor().putLong(key, val);
        return this;
    }

    // Like every put method here, the value is only saved after commitEdits.
    public PreferenceConfig putString2(String key, String val) {
        getEditor().putString(key, val);
        return this;
    }
}
