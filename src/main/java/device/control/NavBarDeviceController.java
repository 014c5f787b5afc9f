/*
 * Adds a systemui refresh to the key and panel-bar operations for the model the factory selects.
 * Each override calls the parent first, then broadcasts SHOW_NAVIGATION_BUTTON to systemui, and
 * returns the parent's result unchanged. Getters broadcast too, so merely reading a key state
 * triggers a refresh. Operations that are not overridden, including setNavBarVisible, behave
 * exactly as in DeviceController.
 */
package device.control;

import android.content.Context;
import android.content.Intent;

/**
 * @Description NavBar设备控制器
 */
public class NavBarDeviceController extends DeviceController{
    public NavBarDeviceController(Context context) {
        super(context);
    }


    @Override
    public boolean isBackKeyEnabled() {
        // The value is read before the broadcast, so the refresh does not affect what is returned.
        boolean backKeyEnabled = super.isBackKeyEnabled();
        refreshNavigationButton();
        return backKeyEnabled;
    }

    @Override
    public boolean setHomeKeyEnabled(boolean isChecked) {
        boolean result = super.setHomeKeyEnabled(isChecked);
        refreshNavigationButton();
        return result;
    }

    @Override
    public boolean setBackKeyEnabled(boolean isChecked) {
        boolean result = super.setBackKeyEnabled(isChecked);
        refreshNavigationButton();
        return result;
    }

    /**
     * Explicit broadcast with no extras to systemui, using the inherited context.
     */
    public final void refreshNavigationButton() {
        Intent intent = new Intent();
        intent.setAction("com.chengwei.SHOW_NAVIGATION_BUTTON");
        intent.setPackage("com.android.systemui");
        context.sendBroadcast(intent);
    }

    @Override
    public boolean setPanelBarStatusEnabled(boolean isChecked) {
        boolean result = super.setPanelBarStatusEnabled(isChecked);
        refreshNavigationButton();
        return result;
    }

    @Override
    public boolean isHomeKeyEnabled() {
        boolean homeKeyEnabled = super.isHomeKeyEnabled();
        refreshNavigationButton();
        return homeKeyEnabled;
    }

    @Override
    public boolean setRecentKeyEnabled(boolean isChecked) {
        boolean result = super.setRecentKeyEnabled(isChecked);
        refreshNavigationButton();
        return result;
    }

    @Override
    public boolean isPanelBarStatusEnabled() {
        boolean panelBarStatusEnabled = super.isPanelBarStatusEnabled();
        refreshNavigationButton();
        return panelBarStatusEnabled;
    }

    @Override
    public boolean isMenuKeyEnabled() {
        boolean menuKeyEnabled = super.isMenuKeyEnabled();
        refreshNavigationButton();
        return menuKeyEnabled;
    }

    @Override
    public boolean setMenuKeyEnabled(boolean isChecked) {
        boolean result = super.setMenuKeyEnabled(isChecked);
        refreshNavigationButton();
        return result;
    }

    @Override
    public boolean isRecentKeyEnabled() {
        boolean recentKeyEnabled = super.isRecentKeyEnabled();
        refreshNavigationButton();
        return recentKeyEnabled;
    }

    /**
     * Used by the factory; the int argument is ignored.
     */
    public NavBarDeviceController(Context context, int i) {
        super(context);
    }
}
