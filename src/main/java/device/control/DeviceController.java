/*
 * Implements the Reader2 device-control interface by passing each request to one of three places:
 * SystemSettingsHelper for key and panel-bar switches kept in Settings.System, SystemPropHelper
 * for feature flags kept in persistent system properties, or an intent sent to a system package
 * for actions this class cannot carry out itself. Several setters do two of these, writing a
 * property and also broadcasting to the settings or systemui package so that component can react.
 * The only state is the Context given to the constructor, which is used for the content resolver,
 * system services and sending intents. Both helpers are shared lazy instances, and no method needs
 * another to be called first.
 */
package device.control;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import reader.Reader2;

/**
 * @Description 通用设备控制器实现
 */
public class DeviceController implements Reader2 {
    /**
     * Public so that NavBarDeviceController can send its own broadcasts. Every method dereferences
     * it and the constructor does not check it, so a null Context fails on first use;
     * createController returns null instead of building a controller for a null Context.
     */
    public Context context;

    public DeviceController(Context context) {
        this.context = context;
    }

    
    /**
     * 获取返回键状态
     *
     * @return 勾选状态，true 表示打开返回键，false 表示关闭返回键
     */
    @Override
    public boolean isBackKeyEnabled() {
        // A missing NV_BACK setting reads as enabled, because the helper falls back to 1.
        return SystemSettingsHelper.getInstance().isBackKeyEnabled(context);
    }

    
    @Override
    public boolean setHomeKeyEnabled(boolean isChecked) {
        // Stores 1 or 0 under pwm_home and returns what Settings.System.putInt reports.
        return SystemSettingsHelper.getInstance().setHomeKeyEnabled(context, isChecked);
    }

    
    @Override
    public boolean isScreenshotEnabled() {
        // Unlike the other property flags, this is true only when the screenshot property reads
        // "1".
        return SystemPropHelper.getInstance().isScreenshotEnabled();
    }

    
    @Override
    public void setSystemTime(long sysTime) {
        // The clock is not changed here. The time is broadcast as the long extra "time" to the
        // settings package only, so whether it is applied depends on that receiver, and there is
        // no result to return.
        Intent intent = new Intent("android.settings.Cw.CHANGETIME");
        intent.putExtra("time", sysTime);
        intent.setPackage("com.android.settings");
        context.sendBroadcast(intent);
    }

    
    @Override
    public void sendDataResult(String result) {
        // Null or empty results are dropped silently and nothing is broadcast.
        if (result == null || result.length() == 0) {
            return;
        }
        // No target package is set, so every receiver registered for this action gets the data.
        Intent intent = new Intent();
        intent.setAction("com.rscja.android.DATA_RESULT");
        intent.putExtra("data", result);
        intent.putExtra("overwrite", false);
        context.sendBroadcast(intent);
    }

    
    @Override
    public List<String> getWhitelist() {
        Log.e("zzz", "SystemPropValues.getInstance().getBlackWhiteListState() = " + SystemPropHelper.getInstance().getWhiteAppState());

        // The list exists only when persist.sys.whiteapp parses to 1; any other state returns null
        // rather than an empty list. Callers must therefore tell null (feature off) apart from an
        // empty list (feature on, nothing checked).
        if(SystemPropHelper.getInstance().getWhiteAppState() != 1) {
            return null;
        }
        Uri uri = Uri.parse("content://com.android.securitymanager.provider.secProvider/whitelist");
        List<String> whiteList = new ArrayList<>();
        // A null cursor or an empty provider leaves whiteList empty, and the method returns it as
        // is.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            Log.e("zzz", " cursor.getCount() = " + cursor.getCount());
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the
                // p_name or _check column.
                String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("p_name"));
                int pkgType = cursor.getInt(cursor.getColumnIndexOrThrow("_check"));
                Log.e("zzz", " package_name = " + pkgName + "     type=" + pkgType);
                // Only rows checked with 1 are kept. For example, rows (a,1), (b,0), (c,1) give
                // [a, c].
                if (pkgType == 1) {
                    whiteList.add(pkgName);
                }
            }
            cursor.close();
        }
        return whiteList;
    }

    
    @Override
    public boolean setMenuKeyEnabled(boolean isChecked) {
        // Stores 1 or 0 under pwm_menu through the settings helper.
        return SystemSettingsHelper.getInstance().setMenuKeyEnabled(context, isChecked);
    }

    
    @Override
    public boolean isDataEnabled() {
        // True only when the data property reads "0".
        return SystemPropHelper.getInstance().isDataEnabled();
    }

    
    @Override
    public boolean isMenuKeyEnabled() {
        return SystemSettingsHelper.getInstance().isMenuKeyEnabled(context);
    }

    
    @Override
    public boolean isPanelBarStatusEnabled() {
        return SystemSettingsHelper.getInstance().isPanelBarStatusEnabled(context);
    }

    
    @Override
    public boolean isHomeKeyEnabled() {
        return SystemSettingsHelper.getInstance().isHomeKeyEnabled(context);
    }

    
    @Override
    public boolean setOtgEnabled(boolean isChecked) {
        // Writes "0" for enabled and "1" for disabled to the OTG property, and returns whether the
        // write succeeded.
        return SystemPropHelper.getInstance().setOtgEnabled(isChecked);
    }

    
    @Override
    public boolean setBackKeyEnabled(boolean isChecked) {
        return SystemSettingsHelper.getInstance().setBackKeyEnabled(context, isChecked);
    }

    
    @Override
    public boolean isCameraEnabled() {
        // True only when the camera property reads "0".
        return SystemPropHelper.getInstance().isCameraEnabled();
    }

    
    @Override
    public boolean setPanelBarStatusEnabled(boolean isChecked) {
        return SystemSettingsHelper.getInstance().setPanelBarStatusEnabled(context, isChecked);
    }

    
    @Override
    public boolean isBluetoothEnabled() {
        return SystemPropHelper.getInstance().isBluetoothEnabled();
    }

    
    @Override
    public void removeLiveApps(String[] whiteActivities) {
        // Sends the whole array as one string-array extra under "packageName" to the security
        // manager package. addLiveApps uses the same extra key with its own action.
        Intent intent = new Intent("com.securitymanager.cw.REMOVE_LIVE_APP");
        intent.putExtra("packageName", whiteActivities);
        intent.setPackage("com.android.securitymanager");
        context.sendBroadcast(intent);
    }

    
    @Override
    public boolean setWifiEnabled(boolean isChecked) {
        // The requested state goes into the wifiable property before WifiManager is asked. The
        // returned value comes only from WifiManager, and the result of the property write is
        // ignored.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // 更改wifi的状态
        if (isChecked) {
            SystemPropHelper.getInstance().setWifiEnabled(true);
            return wifiManager.setWifiEnabled(true);
        } else {
            SystemPropHelper.getInstance().setWifiEnabled(false);
            return wifiManager.setWifiEnabled(false);
        }
    }

    
    @Override
    public boolean setDataEnabled(boolean isMobileDataEnable) {
        // The return value mirrors the argument (true gives true, false gives false). It does not
        // report whether the property write or the broadcast succeeded.
        SystemPropHelper.getInstance().setDataEnabled(isMobileDataEnable);
        if (isMobileDataEnable) {
            String BROADCAST_DATA_ENABLE = "com.chengwei.DATA_ENABLE";
            sendBroadcastToPackage(BROADCAST_DATA_ENABLE, "com.android.settings");
            return true;
        } else {
            String BROADCAST_DATA_DISABLE = "com.chengwei.DATA_DISABLE";
            sendBroadcastToPackage(BROADCAST_DATA_DISABLE, "com.android.settings");
            return false;
        }
    }

    
    @Override
    public boolean setBluetoothEnabled(boolean isBlueToothEnable) {
        // Returns the result of the property write. The enable or disable broadcast to settings is
        // sent whatever that result is.
        boolean result = SystemPropHelper.getInstance().setBluetoothEnabled(isBlueToothEnable);
        String BROADCAST_MTK_BT_ENABLE = "com.chengwei.BT_ENABLE";
        String BROADCAST_MTK_BT_DISABLE = "com.chengwei.BT_DISABLE";
        String packageName = "com.android.settings";
        if (isBlueToothEnable) {
            sendBroadcastToPackage(BROADCAST_MTK_BT_ENABLE, packageName);
        } else {
            sendBroadcastToPackage(BROADCAST_MTK_BT_DISABLE, packageName);
        }
        return result;
    }

    
    @Override
    public boolean setVolumeSettingEnabled(boolean isChecked) {
        // Writes "0" for enabled and "1" for disabled to the volume-setting property.
        return SystemPropHelper.getInstance().setVolumeSettingEnabled(isChecked);
    }

    
    @Override
    public boolean isWifiEnabled() {
        return SystemPropHelper.getInstance().isWifiEnabled();
    }

    
    @Override
    public boolean setScreenshotEnabled(boolean isChecked) {
        // Stores "1" for enabled, the reverse of most other property flags.
        return SystemPropHelper.getInstance().setScreenshotEnabled(isChecked);
    }

    
    @Override
    public void addLiveApps(String[] whiteActivities) {
        // Broadcasts the array to the security manager under the same extra key that
        // removeLiveApps uses.
        Intent intent = new Intent("com.securitymanager.cw.ADD_LIVE_APP");
        intent.putExtra("packageName", whiteActivities);
        intent.setPackage("com.android.securitymanager");
        context.sendBroadcast(intent);
    }

    
    @Override
    public boolean setNavBarVisible(boolean Visible) {
        // systemui is told to show or hide the bar before the property is written. The returned
        // value reflects only the property write.
        String BARBAR_ENABLE = "com.chengwei.NavBar_ENABLE";
        String BARBAR_DISABLED = "com.chengwei.NavBar_DISABLED";
        String packageName = "com.android.systemui";
        if (Visible) {
            sendBroadcastToPackage(BARBAR_ENABLE, packageName);
        } else {
            sendBroadcastToPackage(BARBAR_DISABLED, packageName);
        }
        return SystemPropHelper.getInstance().setNavBarVisible(Visible);
    }

    
    @Override
    public boolean isVolumeSettingEnabled() {
        return SystemPropHelper.getInstance().isVolumeSettingEnabled();
    }

    
    @Override
    public boolean isOtgEnabled() {
        return SystemPropHelper.getInstance().isOtgEnabled();
    }

    
    @Override
    public boolean isRecentKeyEnabled() {
        return SystemSettingsHelper.getInstance().isRecentKeyEnabled(context);
    }

    
    @Override
    public boolean setCameraEnabled(boolean isChecked) {
        return SystemPropHelper.getInstance().setCameraEnabled(isChecked);
    }

    
    /**
     * Sends an explicit broadcast with no extras, limited to one package. The method is final, so
     * subclasses use it as is.
     */
    public final void sendBroadcastToPackage(String action, String packageName) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    
    @Override
    public boolean setRecentKeyEnabled(boolean isChecked) {
        // Stores 1 or 0 under NV_RECENT through the settings helper.
        return SystemSettingsHelper.getInstance().setRecentKeyEnabled(context, isChecked);
    }

    
    @Override
    public void installPackage(String path) {
        // Starts a service rather than sending a broadcast, with install=true and the file path.
        // uninstallPackage uses the same action with install=false, so the extra tells the service
        // which operation to run. No result comes back.
        Intent intent = new Intent("com.rscja.android.install");
        intent.putExtra("install", true);
        intent.putExtra("path", path);
        intent.setPackage("com.example.reboot");
        context.startService(intent);
    }

    
    @Override
    public boolean isNavBarVisible() {
        return SystemPropHelper.getInstance().isNavBarVisible();
    }

    
    @Override
    public void uninstallPackage(String packageName) {
        // Passes the package name under "pkg" instead of "path", with install=false.
        Intent intent = new Intent("com.rscja.android.install");
        intent.putExtra("install", false);
        intent.putExtra("pkg", packageName);
        intent.setPackage("com.example.reboot");
        context.startService(intent);
    }

    
    @Override
    public String getSerialNumber() {
        // Reads persist.quectel.sn. If the reflective read fails, getProp returns "0" rather than
        // throwing.
        return SystemPropHelper.getInstance().getSerialNumber();
    }
}
