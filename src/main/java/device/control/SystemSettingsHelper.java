/*
 * Keeps the navigation-key and panel-bar switches as integers in Settings.System under custom
 * names, 1 for on and 0 for off. Reads default to 1, so a missing setting counts as enabled. Only
 * a stored value of exactly 1 counts as enabled, so a stored 2 reads as disabled. Writes return
 * Settings.System.putInt's result. The shared instance holds no Context; each call takes the
 * Context whose content resolver it uses.
 */
package device.control;

import android.content.Context;

/**
 * @Description 系统设置值的读写
 */
public class SystemSettingsHelper {
    public static SystemSettingsHelper instance;
    /**
     * Setting names used as keys in Settings.System; each get and put pair below uses one of them.
     */
    public final String PWM_HOME_KEY = "pwm_home";
    public final String PWM_MENU_KEY = "pwm_menu";
    public final String PANEL_BAR_STATUS_KEY = "PANEL_BAR_STATUS";
    public final String NV_BACK_KEY = "NV_BACK";
    public final String NV_RECENT_KEY = "NV_RECENT";
    /**
     * Serves both as the stored "on" value and as the read default, so an absent setting and an
     * explicit 1 cannot be told apart.
     */
    public final int DEFAULT_ON = 1;
    public final int DEFAULT_OFF = 0;
    public SystemSettingsHelper() {
    }

    public static SystemSettingsHelper getInstance() {
        if (instance == null) {
            instance = new SystemSettingsHelper();
        }
        return instance;
    }

    public boolean isBackKeyEnabled(Context context) {
        // For example, no stored value gives 1 and so true, while a stored 0 gives false.
        int keyStatus = android.provider.Settings.System.getInt(context.getContentResolver(), NV_BACK_KEY, DEFAULT_ON);
        return keyStatus == DEFAULT_ON;
    }

    public boolean setBackKeyEnabled(Context context, boolean enabled) {
        // true writes 1 and false writes 0.
        return android.provider.Settings.System.putInt(context.getContentResolver(), NV_BACK_KEY, enabled ? DEFAULT_ON : DEFAULT_OFF);
    }

    public boolean isHomeKeyEnabled(Context context) {
        int keyStatus = android.provider.Settings.System.getInt(context.getContentResolver(), PWM_HOME_KEY, DEFAULT_ON);
        return keyStatus == DEFAULT_ON;
    }

    public boolean setHomeKeyEnabled(Context context, boolean enabled) {
        return android.provider.Settings.System.putInt(context.getContentResolver(), PWM_HOME_KEY, enabled ? DEFAULT_ON : DEFAULT_OFF);
    }

    public boolean isMenuKeyEnabled(Context context) {
        // Same read rule as the back key, under pwm_menu.
        int keyStatus = android.provider.Settings.System.getInt(context.getContentResolver(), PWM_MENU_KEY, DEFAULT_ON);
        return keyStatus == DEFAULT_ON;
    }

    public boolean setMenuKeyEnabled(Context context, boolean enabled) {
        return android.provider.Settings.System.putInt(context.getContentResolver(), PWM_MENU_KEY, enabled ? DEFAULT_ON : DEFAULT_OFF);
    }

    public boolean isPanelBarStatusEnabled(Context context) {
        // Same read rule, under PANEL_BAR_STATUS.
        int keyStatus = android.provider.Settings.System.getInt(context.getContentResolver(), PANEL_BAR_STATUS_KEY, DEFAULT_ON);
        return keyStatus == DEFAULT_ON;
    }

    public boolean setPanelBarStatusEnabled(Context context, boolean enabled) {
        return android.provider.Settings.System.putInt(context.getContentResolver(), PANEL_BAR_STATUS_KEY, enabled ? DEFAULT_ON : DEFAULT_OFF);
    }

    public boolean isRecentKeyEnabled(Context context) {
        int keyStatus = android.provider.Settings.System.getInt(context.getContentResolver(), NV_RECENT_KEY, DEFAULT_ON);
        return keyStatus == DEFAULT_ON;
    }

    public boolean setRecentKeyEnabled(Context context, boolean enabled) {
        return android.provider.Settings.System.putInt(context.getContentResolver(), NV_RECENT_KEY, enabled ? DEFAULT_ON : DEFAULT_OFF);
    }
}
