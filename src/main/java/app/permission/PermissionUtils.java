/*
 * Checks and requests Android runtime permissions for a DzActivity, looks up user-facing text for
 * each permission, and probes the camera on some ROMs. Every request entry point ends in
 * requestPermissionsInternal. It skips the system request when all names already pass the grant
 * check, shows a delayed explanation dialog while the request is pending, and reports the outcome
 * through PermissionCallback. Shared static state includes the permissionTips map, which is
 * rebuilt on each request, and mCamera/cameraLegal, which the camera probes set. testCameraOpen
 * can leave mCamera open, so a call to releaseCamera must follow it, as checkCameraPermission does
 * on every path.
 */
package app.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import app.common.R;
import app.dialog.FragmentDialogConfig;

import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.RomUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.view.DzActivity;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态权限辅助类
 */
@SuppressLint("NewApi")
public abstract class PermissionUtils {
    // 可能需要的权限
    public static String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CALL_PHONE,
    };

    // 权限的名称，与permissions一一对应
    public static String[] permissionLabels = {
            PreferenceUtils.getString(R.string.DzCommon_permission_external_storage, null),
            PreferenceUtils.getString(R.string.DzCommon_permission_external_storage, null),
            PreferenceUtils.getString(R.string.DzCommon_privacy_bluetooth, null),
            PreferenceUtils.getString(R.string.DzCommon_privacy_bluetooth, null),
            PreferenceUtils.getString(R.string.DzCommon_privacy_location, null),
            PreferenceUtils.getString(R.string.DzCommon_privacy_location, null),
            PreferenceUtils.getString(R.string.DzCommon_privacy_network, null),
            PreferenceUtils.getString(R.string.DzCommon_permission_wake_lock, null),
            PreferenceUtils.getString(R.string.DzCommon_privacy_camera, null),
            PreferenceUtils.getString(R.string.DzCommon_privacy_microphone, null),
            PreferenceUtils.getString(R.string.DzCommon_permission_network_state, null),
            PreferenceUtils.getString(R.string.DzCommon_permission_call_phone, null),
     };

    // 权限与名称的映射
    public static Map<String, String> permissionTips;
    // 相机是否可用
    public static Boolean cameraLegal = true;
    // 用于测试相机的Camera对象
    public static Camera mCamera = null;

    // 权限申请回调
    public static abstract class PermissionCallback {
        public PermissionCallback() {
        }

        /** 有权限被拒绝或请求失败的时候调用，index为被拒绝权限的序号，失败时为-1。 */
        public void onDenied(String[] permissions, int index) {
        }

        /** 所有权限都被允许的时候调用。 */
        public abstract void onGranted(String[] permissions);

        public PermissionCallback(int flags) {
        }
    }

    /** 请求单个权限。
     * @param activity  请求的Activity。
     * @param permission  请求权限名。
     * @param titleId  请求权限说明资源ID。
     * @param callback  请求权限回调对象。
     */
    public static void requestPermissionWithCode(final DzActivity activity,
                                                 final String permission, final int titleId, final PermissionCallback callback) {
        // Wraps the single name and resource id into one-element arrays so the grouped path
        // handles all the logic.
        requestPermissionsWithCodes(activity, new String[] {permission}, new int[] {titleId}, callback);
    }

    /** 请求单个权限，并显示权限说明。
     * @param activity  请求的Activity。
     * @param permission  请求权限名。
     * @param callback  请求权限回调对象。
     */
    public static void requestPermission(final DzActivity activity, final String permission,
                                         final PermissionCallback callback) {
        // Always asks for the delayed explanation dialog; use requestPermissionWithRationale to
        // turn it off.
        requestPermissionWithRationale(activity, permission, true, callback);
    }

    /** 请求单个权限。
     * @param activity  请求的Activity。
     * @param permission  请求权限名。
     * @param needRationale  是否需要显示提示信息。
     * @param callback  请求权限回调对象。
     */
    public static void requestPermissionWithRationale(final DzActivity activity, final String permission,
                                                      final boolean needRationale, final PermissionCallback callback) {
        // Passes no tip strings, so any dialog text comes from buildTipMessage over the permission
        // names.
        requestPermissionsInternal(activity, new String[] {permission}, null, needRationale, callback);
    }

    /** 请求一组权限，并显示权限说明。
     * @param activity  请求的Activity。
     * @param permissions  请求的一组权限名。
     * @param callback  请求权限回调对象。
     */
    public static void requestPermissions(final DzActivity activity, final String[] permissions,
                                          final PermissionCallback callback) {
        // Same as requestPermissionWithRationale with showRationale true, but for several names in
        // one system request.
        requestPermissionsInternal(activity, permissions, null, true, callback);
    }

    /** 请求一组权限。
     * @param activity  请求的Activity。
     * @param permissions  请求的一组权限名。
     * @param titleIds  请求权限说明资源ID。
     * @param callback  请求权限回调对象。
     */
    public static void requestPermissionsWithCodes(final DzActivity activity, final String[] permissions,
                                                   final int[] titleIds, final PermissionCallback callback) {
        // A null or empty id array falls back to the plain request with no tip strings.
        if (titleIds == null || titleIds.length <= 0) {
            requestPermissionsInternal(activity, permissions, null, true, callback);
        } else {
            // The tip array is sized by titleIds, not by permissions, and each slot i holds the
            // string for titleIds[i]. Filling it backwards does not change that order.
            String[] permissionTips = new String[titleIds.length];
            for (int i = titleIds.length - 1; i >= 0; --i) {
                permissionTips[i] = ResourceUtils.getString(titleIds[i]);
            }
            requestPermissionsInternal(activity, permissions, permissionTips, true, callback);
        }
    }

    /**
     * 请求一组权限。
     * @param activity  请求的Activity。
     * @param permissions  请求的一组权限名。
     * @param permissionTips  请求权限字符串。
     * @param callback  请求权限回调对象。
     */
    @SuppressLint("NewApi")
    public static void requestPermissionsWithTips(final DzActivity activity, final String[] permissions,
                                                  final String[] permissionTips, final PermissionCallback callback) {
        // Forwards the caller's strings unchanged with the rationale flag set to true.
        requestPermissionsInternal(activity, permissions, permissionTips, true, callback);
    }

    // 请求一组权限，如果showRationale为true，则延迟显示权限说明对话框。
    @SuppressLint("NewApi")
    public static void requestPermissionsInternal(final DzActivity activity, final String[] permissions,
                                        final String[] permissionTips, final boolean showRationale, final PermissionCallback callback) {

        // A null or empty request counts as fully granted, and onGranted receives the same array,
        // which may be null.
        if (permissions == null || permissions.length <= 0) {
            if (callback != null) {
                callback.onGranted(permissions);
            }
            return;
        }

        // Rebuilds the name-to-label map on every request, replacing the previous map.
        initPermissionTips();
        try {
            int i = 0;
            for (i = 0; i < permissions.length; ++i) {
                // On MIUI a name must pass both PermissionChecker, which also looks at the app-op
                // state, and checkSelfPermission. Elsewhere only the second check applies.
                if (RomUtils.isRom("MIUI") && !StringUtils.isEmpty(permissions[i]))
                {
                    if (PermissionChecker.checkPermission(activity, permissions[i], Process.myUid(), Process.myUid(), AppContext.getAppInfo().packageName) != PermissionChecker.PERMISSION_GRANTED) {
                        break;
                    }
                }
                // Empty names are skipped and count as granted. For example, with {"", CAMERA} and
                // camera granted, i reaches 2 and onGranted runs without a system request.
                if (!StringUtils.isEmpty(permissions[i])) {
                    if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                }
            }
            // i only reaches the array length when no name hit a break, so this branch means
            // everything is already granted.
            if (i >= permissions.length) {
                if (callback != null) {
                    callback.onGranted(permissions);
                }
                return;
            }

            // Uses a one-element array so the runnable can store the dialog and the result
            // listener, created later, can read it.
            final FragmentDialogConfig[] dialog = {null};
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // With showRationale false the runnable does nothing, though it is still
                    // posted and later removed.
                    if (showRationale) {
                        // 延迟显示权限说明对话框
                        dialog[0] = new FragmentDialogConfig(
                                ResourceUtils.getString(R.string.DzCommon_permission_tip_title),
                                buildTipMessage(permissions));
                        // The message lists the deduplicated tips for every requested name, not
                        // only the ones still missing.
                        dialog[0].show(activity.getSupportFragmentManager(), "PermissionExplanationDialog");
                    }
                }
            };
            // Waits 150 ms before showing the dialog, so a result that arrives sooner cancels it
            // and no dialog ever appears.
            HandlerUtils.getHandler().postDelayed(runnable, 150);

            // 请求权限
            activity.requestPermissions(permissions, new DzActivity.PermissionResultListener() {
                @Override
                public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    // Removes the pending runnable first so a dialog cannot appear after the
                    // result. If it already ran, the next step dismisses it.
                    HandlerUtils.getHandler().removeCallbacks(runnable);
                    if (showRationale && dialog[0] != null) {
                        dialog[0].dismiss();
                    }
                    // An empty result array means the request was cut short. It is reported as
                    // onDenied with index -1.
                    if (ArrayUtils.isEmpty(grantResults)) {
                        if (callback != null) {
                            callback.onDenied(permissions, -1);
                        }
                        return;
                    }
                    int i = 0;
                    // Stops at the first non-granted entry. Later entries are not looked at, so
                    // only one index is reported.
                    for (; i < grantResults.length; ++i) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            if (!StringUtils.isEmpty(permissions[i])) {
                                if (callback != null) {
                                    callback.onDenied(permissions, i);
                                }
                            }
                            return;
                        }
                    }
                    // Reached only when every entry in grantResults was granted.
                    if (callback != null) {
                        callback.onGranted(permissions);
                    }
                }
            });
        } catch (Throwable e) {
            // Any exception during the check or the request is reported as a failed request, with
            // index -1.
            e.printStackTrace();
            if (callback != null) {
                callback.onDenied(permissions, -1);
            }
        }
    }

    /**
     * Reuses the camera already held in mCamera, otherwise opens the default camera. Camera.open
     * can return null on a device without a back-facing camera, and then the callers' next
     * dereference throws into their catch blocks.
     */
    public static Camera getCamera() { return mCamera == null ? Camera.open() : mCamera; }

    /**
     * Holds the outcome of the last testCameraOpen and stays true until a probe fails.
     */
    public static Boolean getCameraAvailable() { return cameraLegal; }

    /**
     * Maps a denied permission to the message shown when it was refused. The fine and coarse
     * location pair, the two Bluetooth pairs and the two storage permissions each share one
     * string. Empty or unlisted names give null.
     */
    public static String getPrivacyDeniedMessage(String permission) {
        if (StringUtils.isEmpty(permission)) {
            return null;
        } else if (StringUtils.equals(Manifest.permission.CAMERA, permission)) {
            return PreferenceUtils.getString(R.string.DzCommon_privacy_not_camera_permission_for_camera, null);
        } else if (StringUtils.equals(Manifest.permission.RECORD_AUDIO, permission)) {
            return PreferenceUtils.getString(R.string.DzCommon_privacy_not_microphone_permission_for_asr, null);
        } else if (StringUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, permission)
                || StringUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION, permission)) {
            return PreferenceUtils.getString(R.string.DzCommon_privacy_not_enable_location_for_local_area_network2, null);
        } else if (StringUtils.equals(Manifest.permission.BLUETOOTH, permission)
                || StringUtils.equals(Manifest.permission.BLUETOOTH_ADMIN, permission)) {
            return PreferenceUtils.getString(R.string.DzCommon_privacy_not_bluetooth_permission_for_use_priter, null);
        } else if (StringUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission)
                || StringUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_message_no_permission_write_read);
        } else if (StringUtils.equals(Manifest.permission.CALL_PHONE, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_message_no_permission_call_phone);
        } else if (StringUtils.equals(Manifest.permission.INTERNET, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_message_no_permission_internet);
        } else if (StringUtils.equals(Manifest.permission.BLUETOOTH_SCAN, permission)
                || StringUtils.equals(Manifest.permission.BLUETOOTH_CONNECT, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_privacy_not_nearby_device_permission_for_use_priter);
        } else {
            return null;
        }
    }

    /**
     * Returns the explanation line used in the request dialog. Unlike the other lookups, an empty
     * or unlisted name gives "" instead of null. READ_MEDIA_IMAGES shares the storage tip.
     */
    public static String getPermissionTip(String permission) {
        if (StringUtils.isEmpty(permission)) {
            return "";
        } else if (StringUtils.equals(Manifest.permission.CAMERA, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_camera);
        } else if (StringUtils.equals(Manifest.permission.RECORD_AUDIO, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_record_audio);
        } else if (StringUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, permission)
                || StringUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_location);
        } else if (StringUtils.equals(Manifest.permission.BLUETOOTH, permission)|| StringUtils.equals(Manifest.permission.BLUETOOTH_ADMIN, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_blutooth);
        } else if (StringUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission)
                || StringUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permission)
                || StringUtils.equals(Manifest.permission.READ_MEDIA_IMAGES, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_read_external_storage);
        } else if (StringUtils.equals(Manifest.permission.CALL_PHONE, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_call_phone);
        } else if (StringUtils.equals(Manifest.permission.INTERNET, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_message_no_permission_internet);
        } else if (StringUtils.equals(Manifest.permission.BLUETOOTH_SCAN, permission)
                || StringUtils.equals(Manifest.permission.BLUETOOTH_CONNECT, permission)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_tip_bluetooth_scan);
        } else {
            return "";
        }
    }

    /**
     * Looks up the label from the map built by initPermissionTips. It gives null before the first
     * request has built the map, and for names outside the permissions table.
     */
    public static String getMappedTip(String permission) {
        return StringUtils.isEmpty(permission) ? null : permissionTips != null && permissionTips.containsKey(permission) ? permissionTips.get(permission) : null;
    }

    /**
     * Returns a short label for the permission. Here READ_MEDIA_IMAGES has its own label, while
     * getPermissionTip groups it with storage.
     */
    public static String getPrivacyMessage(String str) {
        if (StringUtils.isEmpty(str)) {
            return null;
        } else if (StringUtils.equals(Manifest.permission.CAMERA, str)) {
            return PreferenceUtils.getString(R.string.DzCommon_privacy_camera, null);
        } else if (StringUtils.equals(Manifest.permission.RECORD_AUDIO, str)) {
            return PreferenceUtils.getString(R.string.DzCommon_privacy_microphone, null);
        } else if (StringUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, str)
                || StringUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION, str)) {
            return PreferenceUtils.getString(R.string.DzCommon_privacy_location, null);
        } else if (StringUtils.equals(Manifest.permission.BLUETOOTH, str) || StringUtils.equals(Manifest.permission.BLUETOOTH_ADMIN, str)) {
            return PreferenceUtils.getString(R.string.DzCommon_privacy_bluetooth, null);
        } else if (StringUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, str)
                || StringUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, str)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_external_storage);
        } else if (StringUtils.equals(Manifest.permission.READ_MEDIA_IMAGES, str)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_read_media_images);
        } else if (StringUtils.equals(Manifest.permission.CALL_PHONE, str)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_call_phone);
        } else if (StringUtils.equals(Manifest.permission.BLUETOOTH_SCAN, str)
                || StringUtils.equals(Manifest.permission.BLUETOOTH_CONNECT, str)) {
            return ResourceUtils.getString(R.string.DzCommon_permission_nearby_device);
        } else {
            return null;
        }
    }

    /**
     * Builds one line per distinct tip, keeping the order in which each tip first appears. For
     * example, {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA} yields the storage tip, a
     * newline, then the camera tip, because both storage names map to the same string.
     */
    public static String joinPermissionTips(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return "";
        } else {
            List list = new ArrayList();
            for (int i = 0; i < permissions.length; i++) {
                String tip = getPermissionTip(permissions[i]);
                // Names without a tip all map to "", so a request that has one adds a single empty
                // line to the result.
                if (!list.contains(tip)) {
                    list.add(tip);
                }
            }
            return TextUtils.join("\n", list);
        }
    }

    // 创建权限说明的Message文本
    public static String buildTipMessage(String[] permissions) {
        // Dialog text is just the joined tips; only the permission names are used here.
        return joinPermissionTips(permissions);
    }

    /**
     * 检验camera是否有权限。
     * @param dzactivity  请求的Activity。
     */
    public static boolean checkCameraPermission(final DzActivity dzactivity){
        // On OPPO and VIVO the camera is opened for real and its hidden permission flag is read
        // before the normal check. On other ROMs only hasPermissions decides.
        try {
            if (RomUtils.isRom("OPPO") || RomUtils.isRom("VIVO")) {
                // Both failure branches release the camera before returning false, so the device
                // is not left holding it.
                if(!testCameraOpen()) {
                    releaseCamera();
                    return false;
                } else if (!checkCameraHasPermission()) {
                    releaseCamera();
                    return false;
                }
                // Releases the camera the probe left open before the standard check runs.
                releaseCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the camera if a probe threw on these ROMs, and treats any exception as no
            // permission.
            if (RomUtils.isRom("OPPO") || RomUtils.isRom("VIVO")) {
                releaseCamera();
            }
            return  false ;
        }
        // Even after the probes pass, the system grant check must also succeed.
        return PermissionUtils.hasPermissions(dzactivity, new String[]{ Manifest.permission.CAMERA});

    }
    /**
     * Uses the same per-name rules as requestPermissionsInternal, including the extra MIUI check
     * and skipping empty names, but never prompts the user. A null or empty array gives true.
     */
    public static boolean hasPermissions(DzActivity activity, String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            return true;
        }
        try {
            int i = 0;
            for (i = 0; i < permissions.length; ++i) {
                if (RomUtils.isRom("MIUI") && !StringUtils.isEmpty(permissions[i]))
                {
                    if (PermissionChecker.checkPermission(activity, permissions[i], Process.myUid(), Process.myUid(), AppContext.getAppInfo().packageName) != PermissionChecker.PERMISSION_GRANTED) {
                        break;
                    }
                }
                if (!StringUtils.isEmpty(permissions[i])) {
                    if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                }
            }
            // True only when the loop ran to the end without a break.
            return i >= permissions.length;
        } catch (Throwable e) {
            e.printStackTrace();
            // Any exception, for example a null activity, is treated as not granted.
            return false;
        }
    }

    /**
     * Reading the parameters and writing them back confirms the hardware is actually usable. On
     * success the camera stays open in mCamera for the next step, and the caller must release it.
     */
    public static boolean testCameraOpen() {
        try {
            mCamera = getCamera();
            Camera.Parameters parameters = mCamera.getParameters();
            mCamera.setParameters(parameters);
            cameraLegal = true;
            return true;
        } catch (Exception e) {
            // Releases whatever was opened and marks the camera as unavailable for
            // getCameraAvailable.
            releaseCamera();
            cameraLegal = false;
            return false;
        }
    }

    /**
     * Reuses the camera left open by testCameraOpen when there is one. It reads the platform's
     * private mHasPermission field by reflection and then releases the camera.
     */
    public static boolean checkCameraHasPermission() {
        try {
            mCamera = getCamera();
            Field field = mCamera.getClass().getDeclaredField("mHasPermission");
            field.setAccessible(true);
            // The unboxing throws if the field holds null, and that goes to the catch below.
            boolean result = (Boolean) field.get(mCamera);
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            return true;
        }
    }

    /**
     * Safe to call repeatedly. mCamera is cleared even when release throws, so the next getCamera
     * opens a fresh instance.
     */
    public static void releaseCamera(){
        try {
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
        } catch (Exception e) {
            e.printStackTrace();
            mCamera = null;
        }
    }

    /**
     * 跳转到应用程序设置
     *
     * 应用程序设置
     */
    public static void openAppSettings(DzActivity activity, DzActivity.ActivityResultListener onDismiss) {
        // Targets this app's own package through the application context.
        openAppSettingsForPackage(activity, AppContext.getContext().getPackageName(), onDismiss);
    }

    /**
     * 跳转到指定应用包应用程序设置
     *
     * @param packageName  应用包名
     */
    public static void openAppSettingsForPackage(DzActivity activity, String packageName, DzActivity.ActivityResultListener onDismiss) {
        // Opens the system details page for the package through a package: URI. onDismiss is
        // handed to DzActivity's result-based start.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        activity.startActivityForResult(intent, onDismiss);
    }

    /**
     * Pairs permissions[i] with permissionLabels[i], so the two arrays must stay the same length
     * and order. For example, index 8 maps CAMERA to the camera label.
     */
    public static void initPermissionTips() {
        permissionTips = new HashMap<String, String>();
        for (int i = 0; i < permissions.length; i++) {
            permissionTips.put(permissions[i], permissionLabels[i]);
        }
    }
}
