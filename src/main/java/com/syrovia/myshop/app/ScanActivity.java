/*
 * Base activity for screens that read codes, both through a camera scanner started on demand and
 * through ScanBase's result handler while the activity is resumed. Each result goes to the
 * optional per-call MessageSink and also to the sink from getScanCallback, which subclasses
 * provide and which may be null. The shorter goToScan overloads fill in
 * ScanBase.DEFAULT_CODE_TYPES and a null sink. goToScan then checks or requests camera permission
 * before calling startScan.
 */
package com.syrovia.myshop.app;

import android.os.Bundle;

import app.label3.MessageSink;

import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;

import permission.Permissions;

import permission.PermissionRequest;

import res.R;

import app.scan2.ScanBase;

import startup.StartupTasks;

public  abstract  class  ScanActivity extends AppActivity {

    public void goToScan(boolean continuous, MessageSink sink) {
        goToScan(ScanBase.DEFAULT_CODE_TYPES, continuous, sink);
    }

    public void goToScan(boolean continuous) {
        goToScan(ScanBase.DEFAULT_CODE_TYPES, continuous, null);
    }

    public void goToScan(int[] codeTypes, boolean continuous) {
        goToScan(codeTypes, continuous, null);
    }

    public void goToScan(int[] codeTypes, boolean continuous, MessageSink sink) {
        if (StartupTasks.hasScanPermission()) {
            startScan(codeTypes, continuous, sink);
            return;
        }
        PermissionRequest permissionRequest = new PermissionRequest(this);
        permissionRequest.permissions(Permissions.cameraPermissions()).request((granted, deniedList) -> {
            // A denial is reported to both the per-call sink and getScanCallback, each only when
            // it is non-null.
            if (!deniedList.isEmpty()) {
                if (sink != null) {
                    sink.showMessage(ResourceUtils.getString(R.string.DzCommon_privacy_not_camera_permission_for_scan_code));
                }
                if (getScanCallback() != null) {
                    getScanCallback().showMessage(ResourceUtils.getString(R.string.DzCommon_privacy_not_camera_permission_for_scan_code));
                }
                return;
            }
            startScan(codeTypes, continuous, sink);
        });

    }

    private void startScan(int[] codeTypes, boolean continuous, MessageSink sink) {
        ScanBase.ScanOptions options = new ScanBase.ScanOptions();
        options.codeTypes = codeTypes;
        options.continuous = continuous;
        // The decoded text under resultText goes first to the per-call sink and then to
        // getScanCallback.
        StartupTasks.startScanner(this,
                options,
                HandlerUtils.createLooperHandler(
                        message -> {
                            Bundle bundle = message.getData();
                            String resultText = bundle.getString("resultText");
                            if (sink != null) {
                                sink.output(resultText);
                            }
                            if (getScanCallback() != null) {
                                getScanCallback().output(resultText);
                            }
                            return true;
                        })
        );
    }

    /**
     * Sink that receives every scan result and permission message for this screen. It is fetched
     * again on each use, so it may change between calls or be null.
     */
    public abstract MessageSink getScanCallback();

    @Override
    public void onResume() {
        super.onResume();
        // A result handler is installed and the scan head (where there is one) started each time
        // the activity resumes, and ScanBase is released again on pause.
        ScanBase.setResultHandler(HandlerUtils.createLooperHandler(
                message -> {
                    Bundle bundle = message.getData();
                    String resultText = bundle.getString("resultText");
                    if (getScanCallback() != null) {
                        getScanCallback().output(resultText);
                    }
                    return true;
                }));
        // ScanBase.start runs only where StartupTasks reports scanning support, but the handler
        // above is installed either way.
        if (StartupTasks.isScanSupported()) {
            ScanBase.start(this, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ScanBase.release();
    }
}
