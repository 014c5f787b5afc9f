/*
 * Base activity that ties permission requests and result-returning activity starts to callback
 * objects. allocRequestCode stores the listener under a fresh code, the framework hands that code
 * back to onRequestPermissionsResult or onActivityResult, and freeRequestCode removes and returns
 * the listener for dispatch. It also fetches scan-result handlers and lifecycle callbacks from the
 * AppContext singleton, and gives subclasses empty hooks for language refresh and global-manager
 * setup.
 */
package com.syrovia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.syrovia.common.AppContext;
import com.syrovia.common.Logger;

import java.util.HashMap;

/**
 * 父类 Activity 封装
 */
@SuppressLint({"HandlerLeak", "NewApi", "UseSparseArrays"})
public abstract class DzActivity extends AppCompatActivity {
    public static final boolean DEBUG = false;
    public static final Logger Log = Logger.getLogger("DzActivity");

    /**
     * 申请权限结果回调接口定义
     */
    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, String[] permissionList, int[] grantResults);
    }

    /**
     * 请求返回回调接口定义
     */
    public interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Activity生命周期回调接口定义
     */
    public interface ActivityLifecycleListener {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);// 活动生命周期：创建
        void onActivityStarted(Activity activity);// 活动生命周期：启动
        void onActivityResumed(Activity activity);// 活动生命周期：恢复
        void onActivityPaused(Activity activity);// 活动生命周期：暂停
        void onActivityStopped(Activity activity);// 活动生命周期：停止
        void onActivitySaveInstanceState(Activity activity, Bundle outState);// 活动生命周期：保存实例状态
        void onActivityDestroyed(Activity activity);// 活动生命周期：销毁
    }

    // Maps each request code to the listener given at request time; null whenever no request with
    // a listener is pending.
    protected HashMap<Integer, Object> onResultListener = null;// Activity的回调监听列表
    // Next code to hand out.
    protected int onResultRequestCode = 1000;// Activity回调code(1000-9999)
    protected Handler[] activityContinuedScannedResultHandlers = null; // 持续扫描事件监听列表

    /**
     * 申请请求code
     */
    public int allocRequestCode(Object l) {
        // A null listener still uses up a code but stores nothing. The lock is DzActivity.class,
        // shared by all instances.
        int requestCode = 0;
        synchronized (DzActivity.class) {
            requestCode = onResultRequestCode++;
            // Codes run from 1000 to 9999: when 9999 is handed out the counter resets, so the next
            // call returns 1000.
            if (requestCode >= 9999) {
                onResultRequestCode = 1000;
            }

            if (l != null) {
                if (onResultListener == null) {
                    onResultListener = new HashMap<Integer, Object>();
                }
                onResultListener.put(requestCode, l);
            }
        }

        return requestCode;
    }

    /**
     * 判断当前activity是否结束以及destroy
     */
    public boolean isActivityValid() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * 判断当前上下文是否可以显示DialogFragment
     */
    public boolean canShowDialogFragment() {
        return !isFinishing() && !isDestroyed() && !getSupportFragmentManager().isStateSaved();
    }

    /**
     * 释放请求code
     */
    public Object freeRequestCode(int requestCode) {
        // Returns null when the code is unknown or was allocated with a null listener. Otherwise
        // it removes the entry, so each listener is delivered at most once, and drops the map when
        // it becomes empty.
        Object l = null;

        synchronized (DzActivity.class) {
            if (onResultListener == null) return l;
            l = onResultListener.get(requestCode);

            if (l != null) {
                onResultListener.remove(requestCode);
                if (onResultListener.isEmpty()) {
                    onResultListener = null;
                }
            }
        }
        return l;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionList, int[] grantResults) {
        if ((Log.isLoggable()) && (permissionList != null) && (permissionList.length > 0) && (grantResults != null) && (grantResults.length > 0)) {
            // Logs only the first permission and the first grant result, with " .." marking
            // further entries.
            Log.log("", "%s.onRequestPermissionsResult(%d, %s, %s)", getClass().getSimpleName(), requestCode, (permissionList == null || permissionList.length <= 0) ? "" : (permissionList[0] + (permissionList.length > 1 ? " .." : "")), (grantResults == null || grantResults.length <= 0) ? "" : (grantResults[0] + (grantResults.length > 1 ? " .." : "")));
        }

        super.onRequestPermissionsResult(requestCode, permissionList, grantResults);

        // The entry is removed even when it holds the other listener type; in that case nothing is
        // called.
        Object l = freeRequestCode(requestCode);
        if (l instanceof PermissionResultListener) {
            ((PermissionResultListener) l).onPermissionResult(requestCode, permissionList, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Log.isLoggable()) {
            Log.log("", "%s.onActivityResult(%d, %d, ..)", getClass().getSimpleName(), requestCode, resultCode);
        }

        super.onActivityResult(requestCode, resultCode, data);

        Object l = freeRequestCode(requestCode);
        if (l instanceof ActivityResultListener) {
            ((ActivityResultListener) l).onResult(requestCode, resultCode, data);
        }
    }

    /**
     * 申请权限
     */
    public void requestPermissions(String[] permissionList, PermissionResultListener l) {
        // The listener is stored before the request starts, so the result callback can find it
        // under the returned code.
        requestPermissions(permissionList, allocRequestCode(l));
    }

    /**
     * 有返回的回调
     */
    public void startActivityForResult(Intent intent, ActivityResultListener l) {
        startActivityForResult(intent, allocRequestCode(l));
    }

    /**
     * 有返回的回调
     */
    public void startActivityForResult(Intent intent, Bundle options, ActivityResultListener l) {
        startActivityForResult(intent, allocRequestCode(l), options);
    }

    /**
     * 获取持续扫描事件监听列表
     */
    public Handler[] obtainActivityContinuedScannedResultHandlers(DzActivity activity) {
        // The first non-null lookup is cached for this activity; while AppContext has no instance
        // the result is null and the lookup is tried again on the next call.
        if (activityContinuedScannedResultHandlers == null) {
            AppContext app = AppContext.getInstance();
            activityContinuedScannedResultHandlers = (app == null) ? null : app.getContinuedScannedResultHandlers(activity);
        }

        return activityContinuedScannedResultHandlers;
    }

    /**
     * 获取Activity生命周期回调监听列表
     */
    public ActivityLifecycleListener obtainAppActivityLifecycleCallbacks(AppContext app, Activity activity) {
        AppContext target = app;
        // Falls back to the singleton when app is null; returns null when neither is available.
        if (target == null) target = AppContext.getInstance();
        return (target == null) ? null : target.getActivityLifecycleCallbacks(app, activity);
    }

    // Both hooks default to doing nothing; AgreementActivity overrides refreshContentWithLanguage
    // to reload its page.
    public boolean isUseToInitGlobalManager() {
        return false;
    }

    public void refreshContentWithLanguage() {
    }
}
