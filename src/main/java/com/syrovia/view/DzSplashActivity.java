/*
 * Splash base that asks for base and extra permissions, records the outcome in pendingAction and
 * runs it either after a delay or when the user taps the splash. Permission results set
 * pendingAction to 1, 2 or 3 and post a SplashClickRunnable, and a tap posts the same runnable
 * sooner. runPendingAction sets pendingAction to -1 after acting, so whichever run comes second
 * does nothing. Subclasses supply the work in onPendingAction.
 */
package com.syrovia.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import android.content.DialogInterface;

import app.permission.PermissionUtils;

import com.syrovia.common.DzArrays;

/**
 * 启动画面Activity的基类<br>
 */
public abstract class DzSplashActivity extends DzActivity {

    /**
     * 默认启动画面显示时间
     */
    public int getDefaultSplashDelay() { return 1500; }

    /**
     * 默认启动画面渐隐的时间
     */
    public int getDefaultFadeDelay() { return 800; }

    public boolean isSkippable() { return true; }

    /**
     * 启动画面显示时间
     */
    public final int splashDelay;

    /**
     * 启动画面渐隐的时间
     */
    public final int fadeDelay;

    /**
     * Requested first. A denial among these leads to the rationale dialog and then to closing,
     * while a denied extra permission still leads to onPendingAction(3).
     */
    public final String[] permissions;
    public final String[] extraPermissions;

    /**
     * 当前待处理的动作（-1 表示已处理）
     */
    public int pendingAction = 0;

    /**
     * 执行待处理的动作
     *
     * @param action 指定执行的动作
     */
    public abstract void onPendingAction(int action);

    public DzSplashActivity(String[] permissions, String[] extraPermissions) {
        // These getters run during construction, before a subclass's own fields are initialized,
        // so overrides must return values that do not depend on those fields.
        splashDelay = getDefaultSplashDelay();
        fadeDelay = getDefaultFadeDelay();
        this.permissions = permissions;
        this.extraPermissions = extraPermissions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activityContinuedScannedResultHandlers = new Handler[0];

        int flags = getIntent().getFlags();
        // When the launch only brought an existing task to the front, this instance closes at once
        // and never sets its layout.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
    }

    /**
     * 显示权限请求的提示对话框（提示用户这些权限的用处）<br>
     *
     * @param requestCode 权限请求的对话框的请求代号
     */
    public void showPermissionRationale(int requestCode) {
        DialogUtils.showMessageDialog(this, R.string.app_name,
                ResourceUtils.getFormattedString(R.string.DzCommon_shouldShowRequestPermissionRationale,
                        ResourceUtils.getString(R.string.DzCommon_readWriteExternalStorage)),
                new RationaleListener(this));
    }

    public void requestAllPermissions() {
        // baseCount stays 0 when permissions is null, and totalCount adds the extras only when
        // they are present.
        int baseCount = 0, totalCount = 0;
        if (permissions != null) baseCount += permissions.length;
        totalCount = baseCount;
        if (extraPermissions != null) totalCount += extraPermissions.length;
        // Base permissions come first, then extra ones. Example: 2 base and 3 extra give 5
        // entries, with extras from index 2; baseCount tells the handler where the extras begin.
        String permissions[] = new String[totalCount];
        DzArrays.copyInto(permissions, 0, this.permissions);
        DzArrays.copyInto(permissions, baseCount, this.extraPermissions);
        // The handler receives baseCount so it can tell a denied base permission from a denied
        // extra one.
        PermissionUtils.requestPermissions(this, permissions, new PermissionResultHandler(this, baseCount));
    }

    public void runPendingAction() {
        // 1、3：执行动作；2：显示权限说明
        switch (pendingAction) {
            case 1:
                onPendingAction(pendingAction);
                break;
            case 2:
                // Passes 2 as the request code of the rationale dialog.
                showPermissionRationale(pendingAction);
                break;
            case 3:
                onPendingAction(pendingAction);
                break;
        }
        // Set even when no case matched, so a run after the action was already handled ends at -1
        // and does nothing.
        pendingAction = -1;
    }

    public void onSplashClick(View view) {
        // A tap before any permission result (value 0) is ignored. Later taps post a run, which
        // does nothing once the action is -1.
        if (pendingAction != 0) {
            HandlerUtils.getMainHandler().postDelayed(new SplashClickRunnable(this), 10);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting -1 first means any SplashClickRunnable already posted does nothing before finish
        // runs.
        pendingAction = -1;
        HandlerUtils.getMainHandler().postDelayed(new BackPressRunnable(this), 10);
    }

    /**
     * Permission result: all granted gives action 1 (after the splash delay); a denied base
     * permission gives 2 (rationale), a denied extra one 3 (after the fade delay).
     */
    public static class PermissionResultHandler extends PermissionUtils.PermissionCallback {
        public final DzSplashActivity activity;
        public final int baseCount;

        public PermissionResultHandler(DzSplashActivity activity, int baseCount) {
            super(0);
            this.activity = activity;
            this.baseCount = baseCount;
        }

        @Override
        public void onGranted(String[] permissions) {
            activity.pendingAction = 1;
            // The action is set before posting so the delayed run finds it; an earlier tap runs it
            // sooner.
            HandlerUtils.getMainHandler().postDelayed(new SplashClickRunnable(activity), activity.splashDelay);
        }

        @Override
        public void onDenied(String[] permissions, int index) {
            // Example: with baseCount 2, a denied index 1 gives action 2 and a denied index 3
            // gives action 3.
            activity.pendingAction = index < baseCount ? 2 : 3;
            HandlerUtils.getMainHandler().postDelayed(new SplashClickRunnable(activity), activity.fadeDelay);
        }
    }

    /** Closing the rationale closes the splash. */
    public static class RationaleListener implements DialogInterface.OnClickListener {
        public final DzSplashActivity activity;

        public RationaleListener(DzSplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

    public static class SplashClickRunnable implements Runnable {
        public final DzSplashActivity activity;

        public SplashClickRunnable(DzSplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runPendingAction();
        }
    }

    public static class BackPressRunnable implements Runnable {
        public final DzSplashActivity activity;

        public BackPressRunnable(DzSplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }
}
