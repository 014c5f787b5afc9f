package com.syrovia.common;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * Detects the type and version of the phone's ROM (firmware).
 */
public class RomUtils {

    public static final String TAG = "Rom";
    /**
     * These two fields are an unsynchronized cache filled by the first isRom call, and they keep
     * that result for the life of the process.
     */
    public static String romType;

    public static String romVersion;

    /**
     * Constant representing the ROM type
     */
    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_QIKU = "QIKU";

    /**
     * Attribute name constant
     */
    public static final String PROP_MIUI_VERSION = "ro.miui.ui.version.name";
    public static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    public static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
    public static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";
    public static final String PROP_VIVO_VERSION = "ro.vivo.os.version";

    /**
     * Check if it is a corresponding rom
     */
    public static boolean isRom(String romTypeIs) {

        // Once romType is set, detection never runs again, whatever argument is passed.
        if (romType != null) {
            return romType.equals(romTypeIs);
        }

        // Order matters: the first property with a non-empty value wins. romVersion is assigned in
        // every test, so it ends up holding the matched property's value.
        if (!TextUtils.isEmpty(romVersion = getProp(PROP_MIUI_VERSION))) {
            romType = ROM_MIUI;
        } else if (!TextUtils.isEmpty(romVersion = getProp(PROP_EMUI_VERSION))) {
            romType = ROM_EMUI;
        } else if (!TextUtils.isEmpty(romVersion = getProp(PROP_OPPO_VERSION))) {
            romType = ROM_OPPO;
        } else if (!TextUtils.isEmpty(romVersion = getProp(PROP_VIVO_VERSION))) {
            romType = ROM_VIVO;
        } else if (!TextUtils.isEmpty(romVersion = getProp(PROP_SMARTISAN_VERSION))) {
            romType = ROM_SMARTISAN;
        } else if (Build.DISPLAY.toUpperCase().contains(ROM_FLYME)) {
            romType = ROM_FLYME;
            romVersion = Build.DISPLAY;
        } else {
            // In the fallback, romType is the upper-cased manufacturer name. This is what lets
            // isRom match values such as "360" in isQiku.
            romVersion = "unknown";
            romType = Build.MANUFACTURER.toUpperCase();
        }

        return romType.equals(romTypeIs);
    }

    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }

    public static String getHwPlatformVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    public static String getMarketingName() {
        return getSystemProperty("ro.config.marketing_name", null);
    }

    /**
     * Get ROM type
     * @return romType ROM type
     */
    public static String getRomType() {
        if (romType == null) {
            // The empty string is only a way to trigger detection; its result is ignored.
            isRom("");
        }
        return romType;
    }

    /**
     * Read a system property through getprop
     *
     * @param property attribute
     * @return Attribute value, or null if it could not be read
     */
    public static String getProp(String property) {
        String line;
        BufferedReader input = null;
        try {
            // Starts a new process on every call, so a full detection can start up to five of
            // them. A property that cannot be read yields null, which isRom treats like an empty
            // value.
            Process p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read prop " + property, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * Reads the hidden SystemProperties class through reflection. Any failure is swallowed, and
     * both a failure and an empty value return def. That is why getHwPlatformVersion yields "" and
     * getMarketingName yields null when the property is absent.
     */
    public static String getSystemProperty(String name, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            String val = (String) method.invoke(clazz, name);
            if (!TextUtils.isEmpty(val)) def = val;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return def;
    }

    /**
     * Get the version of ROM
     * @return romVersion ROM version
     */
    public static String getRomVersion() {
        if (romVersion == null) {
            isRom("");
        }
        return romVersion;
    }

    /**
     * Check if it is a 360's ROM
     *
     * @return Result
     */
    public static boolean isQiku() {
        return isRom(ROM_QIKU) || isRom("360");
    }

    /**
     * Check if it is Huawei ROM
     * @return Result
     */
    public static boolean isEmui() {
        return isRom(ROM_EMUI);
    }

    /**
     * Check if it is Flyme ROM
     * @return Result
     */

    public static boolean isFlyme() {
        return isRom(ROM_FLYME);
    }

    /**
     * Check if it is a HarmonyOS
     * @return Result
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> cls = Class.forName("com.huawei.system.BuildEx");
            // A null brand throws inside the try, so it gives false like any other failure.
            Object osBrand = cls.getMethod("getOsBrand").invoke(cls);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Check if it is a Huawei Mate series product
     * @return Result
     */
    public static boolean isHuaweiMate() {
        final String marketingName = getMarketingName();
        if (TextUtils.isEmpty(marketingName)) return false;
        // Case-insensitive. "Mate" must start the text or follow whitespace, and be followed by a
        // space or digit. "HUAWEI Mate 40" matches; "Ultimate 5" does not.
        final Pattern pattern = Pattern.compile("(?:^|\\s)Mate[\\s0-9]", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(marketingName).find();
    }


    /**
     * Check if it is MIUI
     * @return Result
     */
    public static boolean isMiui() {
        return isRom(ROM_MIUI);
    }

    /**
     * Check if it is OPPO
     * @return Result
     */
    public static boolean isOppo() {
        return isRom(ROM_OPPO);
    }

    /**
     * Check if it is SMARTISAN
     * @return Result
     */
    public static boolean isSmartisan() {
        return isRom(ROM_SMARTISAN);
    }

    /**
     * Check if it is VIVO
     * @return Result
     */
    public static boolean isVivo() {
        return isRom(ROM_VIVO);
    }
}
