/*
 * Checks that AppContext.settings and AppContext.prefs write to the "DzAppSettings" shared
 * preferences, so a new SettingsStore or the raw SharedPreferences read the same values and also
 * see a removal. The language test checks that setLanguage stores a setting and updates the
 * config's langID.
 */
package com.syrovia.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** AppContext.settings keep what is put, also for a later application instance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class SettingsTest {

    @Test
    public void putThenGetAndReadAgainFromTheStoredFile() {
        // Nothing is stored yet, so the default passed in comes back.
        assertEquals(Boolean.TRUE, AppContext.settings.get("IS_FIRST_START", Boolean.TRUE));
        AppContext.settings.put("IS_FIRST_START", Boolean.FALSE);
        AppContext.prefs.putString("CURRENT_BOSS_ID", "b42");
        assertEquals(Boolean.FALSE, AppContext.settings.get("IS_FIRST_START", Boolean.TRUE));

        // A new application instance reads the same preferences file.
        DzApplication.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        // The raw SharedPreferences show the Boolean was stored as a boolean under the same key.
        assertEquals(false, context.getSharedPreferences("DzAppSettings", Context.MODE_PRIVATE).getBoolean("IS_FIRST_START", true));
        SettingsStore again = new SettingsStore("DzAppSettings");
        assertEquals(Boolean.FALSE, again.get("IS_FIRST_START", Boolean.TRUE));
        assertEquals("b42", again.getString("CURRENT_BOSS_ID", ""));

        AppContext.settings.remove("CURRENT_BOSS_ID");
        // again was created before the remove and still sees it, so SettingsStore reads through to
        // the preferences instead of a copy taken at construction.
        assertEquals("", again.getString("CURRENT_BOSS_ID", ""));
    }

    @Test
    public void languageIsASettingToo() {
        AppContext.setLanguage(DzApplication.Language.TRADITIONAL_CHINESE);
        // The conditional yields null unless a language key is stored, so the check needs both the
        // stored key and getLanguage.
        assertEquals(DzApplication.Language.TRADITIONAL_CHINESE, new SettingsStore("DzAppSettings").get(DzApplication.KEY_LANGUAGE, null) == null
                ? null : AppContext.getLanguage());
        // "tc" is the config's langID for TRADITIONAL_CHINESE.
        assertEquals("tc", AppContext.getConfig().langID);
    }
}
