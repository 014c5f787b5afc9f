/*
 * List page that shows each permission the app uses together with whether it is currently granted,
 * and lets the user jump to the system app settings to change it. When attached fresh,
 * loadPermissions reads the supported permission names from a resource and drops those that do not
 * apply to the running Android version. buildPermissionList then turns the result into one menu
 * section per permission. Returning from settings rebuilds the list, so the shown state follows
 * any change made there.
 */
package app.printer.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.permission.PermissionUtils;
import app.resources.R;

import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.SortedList;
import com.syrovia.common.StringUtils;
import com.syrovia.view.BaseTitleActivity;
import com.syrovia.view.DzActivity;
import com.syrovia.view.DzListViewActivity;
import com.syrovia.view.ListPageBase;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.ItemStyle;
import com.syrovia.view.menu.Menu2;
import com.syrovia.view.menu.NameValueMenuItem;

import java.util.List;

public class PermissionSettingsActivity extends ListPageBase {
    /**
     * Static, so the style chosen by startWithStyle is shared by every instance and is read when
     * the menu is built.
     */
    public static ItemStyle style = ItemStyle.Rectangle;
    public final String bluetoothConnect;
    public final String readExternalStorage;
    public final String writeExternalStorage;
    public final String readMediaImages;
    public final String bluetoothScan;
    public List<String> permissions;

    public PermissionSettingsActivity(BaseTitleActivity.ActivityCallback activityCallback) {
        super(activityCallback, 0);
        this.readMediaImages = "android.permission.READ_MEDIA_IMAGES";
        this.bluetoothScan = "android.permission.BLUETOOTH_SCAN";
        this.bluetoothConnect = "android.permission.BLUETOOTH_CONNECT";
        this.readExternalStorage = "android.permission.READ_EXTERNAL_STORAGE";
        this.writeExternalStorage = "android.permission.WRITE_EXTERNAL_STORAGE";
    }

    public static void start(Context context, BaseTitleActivity.ActivityCallback activityCallback) {
        PermissionSettingsActivity.startWithStyle(context, ItemStyle.Rectangle, activityCallback);
    }

    public static void startWithStyle(Context context, ItemStyle itemStyle, BaseTitleActivity.ActivityCallback activityCallback) {
        DzListViewActivity.launch(context, new PermissionSettingsActivity(activityCallback));
        PermissionSettingsActivity.style = itemStyle;
    }

    public final void buildPermissionList() {
        this.activity.setTitle(R.string.DzCommon_privacy_app_permission);
        // A new menu is built on each call and replaces the old one through setMenu, which is what
        // lets the settings callback refresh the page.
        Menu2 myMenu = new Menu2(style);
        if (!ArrayUtils.isEmptyCollection(this.permissions)) {
            for (final String permission : this.permissions) {
                myMenu.beginSection(null);
                // Grant state is read at build time, so it is only current as of the last rebuild.
                boolean hasPermission = PermissionUtils.hasPermissions(this.activity, new String[]{permission});
                myMenu.add(new NameValueMenuItem(PermissionUtils.getPrivacyMessage(permission), ResourceUtils.getString(hasPermission ? R.string.DzCommon_enable : R.string.DzCommon_not_enabled)){

                    @Override
                    public void onClick(View view) {
                        PermissionUtils.openAppSettings(PermissionSettingsActivity.this.activity, new DzActivity.ActivityResultListener(){

                            @Override
                            public void onResult(int requestCode, int resultCode, Intent data) {
                                // Rebuilds whatever the result code is, since the user may have
                                // granted or revoked the permission on the settings screen.
                                PermissionSettingsActivity.this.buildPermissionList();
                            }
                        });
                    }
                }.setValueColor(ResourceUtils.getColor(hasPermission ? R.color.DZ_GREEN_COLOR : R.color.iOS_image_red)));
                myMenu.endSection(null);
            }
        }
        this.setMenu(myMenu);
    }

    @Override
    public void setAttached(BaseTitleActivity activity, Bundle savedInstanceState) {
        super.setAttached(activity, savedInstanceState);
        // With saved state, AppContext.restoreState is called instead of loading and building the
        // list.
        if (savedInstanceState != null) {
            AppContext.restoreState();
        } else {
            this.loadPermissions();
            this.buildPermissionList();
        }
    }

    public final void loadPermissions() {
        this.permissions = SortedList.getList(StringUtils.split(ResourceUtils.getString(R.string.setting_supported_permissions)));
        List<String> androidV12UnsupportedPermissions = SortedList.getList(StringUtils.split(ResourceUtils.getString(R.string.setting_android_12_unsupported_permissions)));
        // Below API 33, READ_MEDIA_IMAGES is dropped; from 33 on, the two external storage
        // permissions are dropped instead.
        if (Build.VERSION.SDK_INT < 33) {
            if (!ArrayUtils.isEmptyCollection(this.permissions)) {
                this.permissions.remove(this.readMediaImages);
            }
        } else if (!ArrayUtils.isEmptyCollection(this.permissions)) {
            this.permissions.remove(this.readExternalStorage);
            this.permissions.remove(this.writeExternalStorage);
        }
        // Below API 31, the two Bluetooth permissions are dropped; from 31 on, every name in the
        // Android 12 unsupported list is removed. For example, on API 32 a list holding
        // READ_EXTERNAL_STORAGE, READ_MEDIA_IMAGES and BLUETOOTH_SCAN loses READ_MEDIA_IMAGES in
        // the first step and keeps BLUETOOTH_SCAN unless the unsupported list names it.
        if (Build.VERSION.SDK_INT < 31) {
            if (!ArrayUtils.isEmptyCollection(this.permissions)) {
                this.permissions.remove(this.bluetoothScan);
                this.permissions.remove(this.bluetoothConnect);
            }
        } else if (!ArrayUtils.isEmptyCollection(androidV12UnsupportedPermissions) && !ArrayUtils.isEmptyCollection(this.permissions)) {
            this.permissions.removeAll(androidV12UnsupportedPermissions);
        }
    }
}
