/*
 * Opens HuaWeiCaptureActivity with ScanOptions carried as intent extras and passes its result to a
 * ScanCallback. launchDefault and launchScan start the screen directly. startDefault and
 * startWithOptions first find a DzActivity, request ScanPermissions.all(), and then either launch
 * the screen or show a notice that camera permission is missing. If no DzActivity can be found, or
 * permission is refused, the callback is not called.
 */
package app.scan2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syrovia.basescanner.android.HuaWeiCaptureActivity;
import com.syrovia.common.AppContext;
import com.syrovia.view.BaseTitleActivity;
import com.syrovia.view.DzActivity;
import com.syrovia.view.ResourceUtils;

import java.util.List;

import com.syrovia.view.alertView.view.AlertView;
import permission.PermissionRequest;
import scan.ScanPermissions;
import scanner.R;
import scanner.Scanner.ScanResult;

public class ScanLauncher extends ScanBase {
    /**
     * These are the extra keys launchScan writes; changing a value changes the key the intent
     * carries.
     */
    public static final String EXTRA_SCAN_TYPES = "supportScanType";
    public static final String EXTRA_TITLE = "scanMiddleTitleName";
    public static final String EXTRA_LAYOUT = "scanLayout";
    public static final String EXTRA_MANUAL_INPUT = "enableManualInput";
    public static final String EXTRA_DETAIL_INFO = "scanResultDetailInfo";

    public ScanLauncher() {
        super(0);
    }

    /**
     * The int argument is ignored; it behaves like the no-argument constructor.
     */
    public ScanLauncher(int i) {
        super(0);
    }

    /**
     * 使用默认选项启动扫码界面
     * @param context 相关的Context
     * @param callback 扫码完成后的客户端回调
     */
    public void launchDefault(final Context context, final ScanCallback callback) {
        launchScan(context, ScanOptions.DEFAULT, callback);
    }

    /**
     * 使用用户指定的选项启动扫码界面
     * @param context 相关的Context
     * @param scanOptions 扫码选项（参照{@code ScanOptions.DEFAULT}）
     * @param callback 扫码完成后的客户端回调
     */
    public void launchScan(final Context context, final ScanOptions scanOptions, final ScanCallback callback) {
        Intent intent = new Intent("com.syrovia.scanner.android.SCAN");
        intent.setClass(context, HuaWeiCaptureActivity.class);
        // A null scan-type list, a null title and a layout of zero or less (e.g. 0) add no extra;
        // manualInput and detailInfo are always sent.
        if(scanOptions.supportScanTypes != null) {
            intent.putExtra(EXTRA_SCAN_TYPES, scanOptions.supportScanTypes);
        }
        if(scanOptions.title != null) {
            intent.putExtra(EXTRA_TITLE, scanOptions.title);
        }
        if(scanOptions.layout > 0) {
            intent.putExtra(EXTRA_LAYOUT, scanOptions.layout);
        }
        intent.putExtra(EXTRA_MANUAL_INPUT, scanOptions.manualInput);
        intent.putExtra(EXTRA_DETAIL_INFO, scanOptions.detailInfo);

        BaseTitleActivity.startIntent(intent, context, new BaseTitleActivity.ActivityCallback(0) {
            @Override
            public void onCancel(Activity activity) {
                callback.onError(null);
            }

            @Override
            public void onOk(Activity activity, Object data) {
                // A null data value reaches onSuccess as null, because casting null does not
                // throw.
                callback.onSuccess((ScanResult)data);
            }
        });
    }

    /**
     *  使用默认选项启动扫码界面
     * @param activity 相关的Activity
     * @param callback 扫描完成后的客户端回调
     */
    public void startDefault(Context activity, ScanCallback callback) {
        startWithOptions(activity, ScanOptions.DEFAULT, callback);
    }

    /**
     * 使用用户指定的选项启动扫码界面
     * @param context 相关的Context
     * @param scanOptions 扫码选项（参照{@code ScanOptions.DEFAULT}）
     * @param callback 扫码完成后的客户端回调
     */
    public void startWithOptions(Context context, ScanOptions scanOptions, ScanCallback callback) {
        // PermissionRequest and the AlertView need a DzActivity, so the given context is used if
        // it is one, otherwise the top activity; if neither is a DzActivity it returns silently.
        DzActivity activity = null;
        if (context instanceof DzActivity) {
            activity = (DzActivity) context;
        } else {
            Activity topActivity = AppContext.getTopActivity();
            if (topActivity instanceof DzActivity) {
                activity = (DzActivity) topActivity;
            }
        }
        if (activity == null) {
            return;
        }
        // activity is reassigned above, so the lambda needs this separate unchanging copy.
        DzActivity finalActivity = activity;
        new PermissionRequest(activity).withPermissions(ScanPermissions.all()).request((permissionsGranted, permissionsDenied) -> onPermissionResult(finalActivity, scanOptions, callback, permissionsGranted, permissionsDenied));

    }

    private void onPermissionResult(DzActivity activity, ScanOptions scanOptions, ScanCallback callback, List<String> permissionsGranted, List<String> permissionsDenied) {
        // 不考虑部分授权情况
        if (permissionsDenied.isEmpty()) {
            launchScan(activity, scanOptions, callback);
        } else {
            // Any denied permission shows a single-button notice, and the scan is not started.
            new AlertView(
                    null,
                    ResourceUtils.getString(R.string.DzCommon_privacy_not_camera_permission_for_scan_code),
                    null, null,
                    new String[]{ResourceUtils.getString(R.string.DzCommon_confirm)},
                    activity,
                    AlertView.Style.Alert,
                    null
            ).show();
        }
    }
}
