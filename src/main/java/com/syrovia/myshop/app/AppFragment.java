/*
 * Base fragment whose resource helpers return fallback values instead of throwing when the
 * fragment is detached or a lookup fails. Its loading-dialog calls are passed to the host
 * AppActivity, so the fragment and the activity share one request counter. As a RequestCallback it
 * shows loading in onStart(Call) and hides it in onEnd(Call), and unlike the activity it also
 * shows the message of a successful HttpData reply. Scanning first checks or requests camera
 * permission, then starts the scanner with a handler that hands each decoded text to the given
 * MessageSink.
 */
package com.syrovia.myshop.app;

import action.LoadingHost;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import base.BaseFragment;

import app.label3.MessageSink;

import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;

import http.RequestCallback;

import okhttp3.Call;

import permission.Permissions;

import app.printer.picker.PrinterSelectDialog;

import permission.PermissionRequest;

import res.R;

import app.scan2.ScanBase;

import startup.StartupTasks;

public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements LoadingHost, RequestCallback<Object> {

    public String getSafeString(@StringRes int resId) {
        // Before the fragment is attached, getString would throw, so an empty string is returned
        // instead. Any other lookup failure also yields an empty string.
        if (!isAdded()) {
            return "";
        }
        try {
            return getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public int getSafeColor(@ColorRes int resId) {
        if (!isAdded()) {
            // White is the fallback both when the fragment is detached and when the lookup fails.
            return Color.WHITE;
        }
        try {
            return getResources().getColor(resId,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.WHITE;
    }

    public String[] getSafeStringArray(@ArrayRes int resId) {
        if (!isAdded()) {
            // Returns null, not an empty array, when the fragment is detached or the lookup fails,
            // so callers must check for null.
            return null;
        }
        try {
            return getResources().getStringArray(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showDialog() {
        // Does nothing while there is no host activity; otherwise the activity's shared counter
        // goes up.
        A activity = getAttachActivity();
        if (activity == null) {
            return;
        }
        activity.showDialog();
    }

    public void hideDialog() {
        A activity = getAttachActivity();
        if (activity == null) {
            return;
        }
        activity.hideDialog();
    }

    public boolean isShowDialog() {
        A activity = getAttachActivity();
        if (activity == null) {
            return false;
        }
        return activity.isShowDialog();
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object data) {
        if (!(data instanceof HttpData)) {
            return;
        }
        // Every successful HttpData reply shows its message through showError, while other result
        // types show nothing.
        showError(((HttpData<?>) data).getMessage());
    }

    @Override
    public void onFail(Exception e) {
        showError(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    public void showPrinterDialog() {
        // Uses the child fragment manager, so the dialog is tied to this fragment's lifecycle.
        new PrinterSelectDialog(getAttachActivity()).show(getChildFragmentManager(), "AppFragment");
    }

    public void goToScan(int[] codeTypes, boolean continuous, MessageSink sink) {
        // If permission is already held, the scan starts at once; otherwise the outcome of the
        // camera permission request decides.
        if (StartupTasks.hasScanPermission()) {
            startScan(codeTypes, continuous, sink);
            return;
        }
        Context context = requireContext();
        PermissionRequest permissionRequest = new PermissionRequest(context);
        permissionRequest.permissions(Permissions.cameraPermissions()).request((granted, deniedList) -> {
            // Any denied permission ends the flow, with a message to the sink if one was given.
            if (!deniedList.isEmpty()) {
                if (sink != null) {
                    sink.showMessage(ResourceUtils.getString(R.string.DzCommon_privacy_not_camera_permission_for_scan_code));
                }
                return;
            }
            startScan(codeTypes, continuous, sink);
        });

    }

    public void startScan(int[] codeTypes, boolean continuous, MessageSink sink) {
        ScanBase.ScanOptions options = new ScanBase.ScanOptions();
        options.codeTypes = codeTypes;
        options.continuous = continuous;
        // The handler reads the decoded text under the resultText key and returns true to mark the
        // message handled. With a null sink the result is dropped.
        StartupTasks.startScanner(getAttachActivity(),
                options,
                HandlerUtils.createLooperHandler(
                        message -> {
                            Bundle bundle = message.getData();
                            String resultText = bundle.getString("resultText");
                            if (sink != null) {
                                sink.output(resultText);
                            }
                            return true;
                        })
        );
    }
}
