/*
 * Wraps android.os.SystemProperties, reached through reflection, as boolean getters and setters
 * for a set of persist.sys feature flags plus a serial-number read. Most flags store "0" for
 * enabled and "1" for disabled, while the screenshot flag uses the reverse encoding. getProp never
 * throws and falls back to "0" on failure, and setProp reports failure as false. The shared
 * instance is created lazily without locking.
 */
package device.control;

import android.util.Log;

import java.lang.reflect.Method;

import util2.HexUtil;

/**
 * @Description 系统属性的读写
 */
public class SystemPropHelper {
    public String tag = "SystemPropUtils";
    /**
     * Getters compare with equals against this value, so any other stored value, including an
     * unset property, reads as disabled.
     */
    public final String ENABLED_VALUE = "0";
    public final String DISABLED_VALUE = "1";
    public static final String WHITE_APP_PROP = "persist.sys.whiteapp";
    public static final String CAMERA_PROP = "persist.sys.camera";
    public static final String OTG_ABLE_PROP = "persist.sys.otgable";
    public static final String WIFI_ABLE_PROP = "persist.sys.wifiable";
    public static final String DATA_ABLE_PROP = "persist.sys.dataable";
    public static final String BLUETOOTH_PROP = "persist.sys.blueth";
    public static final String SCREENSHOT_PROP = "persist.sys.screenshot";
    public static final String NAV_BAR_SHOW_PROP = "persist.sys.nvbshow";
    public static final String VOLUME_SETTING_PROP = "persist.sys.volsetting";
    public static final String SERIAL_NUMBER_PROP = "persist.quectel.sn";
    public static SystemPropHelper instance;
    public SystemPropHelper() {
    }

    /**
     * Not synchronized, so two threads racing on first use can each build an instance. The
     * instance has no mutable state that depends on this.
     */
    public static SystemPropHelper getInstance() {
        if (instance == null) {
            instance = new SystemPropHelper();
        }
        return instance;
    }

    /**
     * Returns the numeric value only when HexUtil.isNumeric accepts the string. For example, "1"
     * gives 1, while a non-numeric string gives 0.
     */
    public int getWhiteAppState() {
        String whiteApp;
        whiteApp = getProp(WHITE_APP_PROP);
        int type = 0;
        if (HexUtil.isNumeric(whiteApp)) {
            type = Integer.parseInt(whiteApp);
        }
        return type;
    }

    /**
     * Any exception, such as the class or method being unavailable, yields "0". Because "0" is
     * ENABLED_VALUE, most flags then read as enabled and the whitelist state reads as 0.
     */
    public final String getProp(String propName) {
        String propValue;
        try {
            Class<?> systemPropClass = Class.forName("android.os.SystemProperties");
            Method getProp = systemPropClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver is null.
            propValue = (String) getProp.invoke(null, propName);
        } catch (Exception e) {
            propValue = "0";
        }
        return propValue;
    }

    public boolean setWhiteAppState(int state) {
        return setProp(WHITE_APP_PROP, String.valueOf(state));
    }

    public final boolean setProp(String propName, String propValue) {
        boolean result = false;
        try {
            Class<?> systemPropClass = Class.forName("android.os.SystemProperties");
            Method setMethod = systemPropClass.getMethod("set", String.class, String.class);
            // Method.invoke ignores the receiver for a static method, so passing the Class object
            // here has no effect.
            setMethod.invoke(systemPropClass, propName, propValue);
            result = true;
        } catch (Exception e) {
            // Failures are only logged, and the method returns false.
            Log.e(tag, "set prop==> e:" + e.toString());
        }
        return result;
    }

    public boolean setCameraEnabled(boolean enabled) {
        // true stores "0" and false stores "1".
        String value = enabled ? ENABLED_VALUE : DISABLED_VALUE;
        return setProp(CAMERA_PROP, value);
    }

    public boolean setDataEnabled(boolean enabled) {
        String value = enabled ? ENABLED_VALUE : DISABLED_VALUE;
        return setProp(DATA_ABLE_PROP, value);
    }

    public String getSerialNumber() {
        return getProp(SERIAL_NUMBER_PROP);
    }

    public boolean setBluetoothEnabled(boolean enabled) {
        String value = enabled ? ENABLED_VALUE : DISABLED_VALUE;
        return setProp(BLUETOOTH_PROP, value);
    }

    public boolean isDataEnabled() {
        String prop = getProp(DATA_ABLE_PROP);
       return  ENABLED_VALUE.equals(prop);
    }

    public boolean setNavBarVisible(boolean enabled) {
        String value = enabled ? ENABLED_VALUE : DISABLED_VALUE;
        return setProp(NAV_BAR_SHOW_PROP, value);
    }

    public boolean isBluetoothEnabled() {
        String prop = getProp(BLUETOOTH_PROP);
        return  ENABLED_VALUE.equals(prop);
    }

    public boolean setScreenshotEnabled(boolean enabled) {
        // Screenshot uses "1" for enabled and "0" for disabled, so isScreenshotEnabled checks for
        // "1".
        String value = enabled ? "1" : "0";
        return setProp(SCREENSHOT_PROP, value);
    }

    public boolean isCameraEnabled() {
        String prop = getProp(CAMERA_PROP);
        return  ENABLED_VALUE.equals(prop);
    }

    public boolean setVolumeSettingEnabled(boolean enabled) {
        String value = enabled ? ENABLED_VALUE : DISABLED_VALUE;
        return setProp(VOLUME_SETTING_PROP, value);
    }

    public boolean isNavBarVisible() {
        String prop = getProp(NAV_BAR_SHOW_PROP);
        return  ENABLED_VALUE.equals(prop);
    }

    public boolean setWifiEnabled(boolean enabled) {
        String value = enabled ? ENABLED_VALUE : DISABLED_VALUE;
        return setProp(WIFI_ABLE_PROP, value);
    }

    public boolean isOtgEnabled() {
        String prop = getProp(OTG_ABLE_PROP);
        return  ENABLED_VALUE.equals(prop);
    }

    public boolean setOtgEnabled(boolean enabled) {
        String value = enabled ? ENABLED_VALUE : DISABLED_VALUE;
        return setProp(OTG_ABLE_PROP, value);
    }

    public boolean isScreenshotEnabled() {
        String prop = getProp(SCREENSHOT_PROP);
        // Only "1" counts as enabled here, so an unset property or a failed read, which gives "0",
        // reads as disabled.
        return  "1".equals(prop);
    }

    public boolean isVolumeSettingEnabled() {
        String prop = getProp(VOLUME_SETTING_PROP);
        return  ENABLED_VALUE.equals(prop);
    }

    public boolean isWifiEnabled() {
        String prop = getProp(WIFI_ABLE_PROP);
        return  ENABLED_VALUE.equals(prop);
    }
}
