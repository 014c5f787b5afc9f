/*
 * Shows a non-cancelable, button-less dialog near the top of the screen explaining why the listed
 * permissions are needed; the caller closes it with dismiss(). getPermissionMessage() maps each
 * permission name to a localized tip through getPermissionTip(), keeps each distinct tip once in
 * first-seen order and joins them with newlines.
 */
package com.syrovia.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrovia.common.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App 权限说明弹出框。
 */
public class PermissionDialog {
    public final Activity activity;
    /** 需要说明的权限列表。 */
    public final List<String> permissions;
    public AlertDialog dialog;

    /**
     * A null array becomes an empty list; otherwise Arrays.asList gives a fixed-size list backed
     * by the caller's array.
     */
    public PermissionDialog(Activity activity, String[] permissions) {
        this.activity = activity;
        if (permissions != null) {
            this.permissions = Arrays.asList(permissions);
        } else {
            this.permissions = new ArrayList<>();
        }
    }

    /**
     * Stores the list as given, null included; getPermissionMessage() treats null like empty.
     */
    public PermissionDialog(Activity activity, List<String> permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.layout_dialog_permission);
            window.setBackgroundDrawableResource(R.drawable.shape_dialog_agreement);
            WindowManager.LayoutParams params = window.getAttributes();
            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // With TOP gravity, y moves the window 60 pixels down; width is 85% of the display
            // width, e.g. 918 for 1080, and height is left unchanged.
            params.y = 60;
            params.width = (int) (size.x * 0.85);
            window.setAttributes(params);
            window.setGravity(Gravity.TOP);

            TextView tvContent = window.findViewById(R.id.tv_content);
            // The layout is expected to contain tv_content, since it is not null-checked here.
            tvContent.setText(getPermissionMessage());
        }
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public final String getPermissionMessage() {
        if (permissions == null || permissions.size() == 0) {
            return "";
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String tip = getPermissionTip(permissions.get(i));
            // Trace: CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION give the camera tip and
            // one location tip, two lines in all; every unknown or empty name maps to the same
            // empty string, so together they add at most one empty line.
            if (!list.contains(tip)) {
                list.add(tip);
            }
        }
        return TextUtils.join("\n", list);
    }

    /**
     * Compares exact names, several sharing one tip: both location permissions, BLUETOOTH with
     * BLUETOOTH_ADMIN, BLUETOOTH_SCAN with BLUETOOTH_CONNECT, and the three storage or image ones;
     * empty or unmatched names give an empty string.
     */
    public static String getPermissionTip(String permission) {
        if (StringUtils.isEmpty(permission)) {
            return "";
        }
        if (StringUtils.isEqual(Manifest.permission.CAMERA, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_camera);
        }
        if (StringUtils.isEqual(Manifest.permission.RECORD_AUDIO, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_record_audio);
        }
        if (StringUtils.isEqual(Manifest.permission.ACCESS_FINE_LOCATION, permission) || StringUtils.isEqual(Manifest.permission.ACCESS_COARSE_LOCATION, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_location);
        }
        if (StringUtils.isEqual(Manifest.permission.BLUETOOTH, permission) || StringUtils.isEqual(Manifest.permission.BLUETOOTH_ADMIN, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_blutooth);
        }
        if (StringUtils.isEqual(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission) || StringUtils.isEqual("android.permission.READ_EXTERNAL_STORAGE", permission) //
                || StringUtils.isEqual("android.permission.READ_MEDIA_IMAGES", permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_read_external_storage);
        }
        if (StringUtils.isEqual(Manifest.permission.CALL_PHONE, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_call_phone);
        }
        if (StringUtils.isEqual(Manifest.permission.INTERNET, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_message_no_permission_internet);
        }
        if (StringUtils.isEqual("android.permission.BLUETOOTH_SCAN", permission) || StringUtils.isEqual("android.permission.BLUETOOTH_CONNECT", permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_bluetooth_scan);
        }
        return "";
    }
}
