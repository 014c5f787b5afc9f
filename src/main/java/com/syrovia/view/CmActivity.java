/*
 * Base activity that pairs each startActivityForResult or requestPermissions call with a caller
 * object. registerCallback stores the object under a fresh request code, and the platform result
 * callbacks call takeCallback with that code to remove it. Only objects of the matching marker
 * interface are then acted on. Codes and the callback map are guarded by one lock on the class
 * object, so every instance serializes through it. The activity also lazily fetches Handlers from
 * the application object.
 */
package com.syrovia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import core.lib.common.Logger2;
import core.lib.common.PermissionResultListener;

import core.lib.view.ResultWrapper;

import com.syrovia.common.DzApplication;

import java.util.HashMap;

/**
 * 基于AppCompatActivity的Activity基类，提供请求代号与回调对象的管理<br>
 * <ul>
 * <li>通过{@link #startActivityWithCallback}替代{@link #startActivityForResult}并使用{@link ResultCallback}接收返回结果，其中：</li>
 * <ul>
 * <li>用{@link #registerCallback}生成{@link #onActivityResult}中入参requestCode</li>
 * <li>用{@link #takeCallback}取出该请求代号对应的回调对象</li>
 * </ul>
 * <li>通过{@link #requestPermissionsWithCallback}替代{@link #requestPermissions}并使用{@link PermissionCallback}接收返回结果</li>
 * </ul>
 */
@SuppressLint({"HandlerLeak", "NewApi", "UseSparseArrays"})
public abstract class CmActivity extends AppCompatActivity {

    // Shared by all subclasses; messages are tagged with the runtime class name.
    public static final Logger2 LOG = Logger2.create("DzActivity");

    // Marker type with no methods. onRequestPermissionsResult also casts an instance of it to
    // PermissionResultListener, so registered objects must be both.
    public interface PermissionCallback {
    }

    // Marker type with no methods. onActivityResult casts an instance of it to ResultWrapper, so
    // registered objects must also be ResultWrapper instances.
    public interface ResultCallback {
    }

    public interface ActivityLifecycleCallbacks {

        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

    /** 用于获取每个Handler的消息，具体实现参见{@link DzApplication}*/
    public Handler[] handlers = null;
    // Next code to hand out. registerCallback keeps it between 1000 and 9999 and wraps back to
    // 1000 after issuing 9999.
    public int nextRequestCode = 1000;
    // Created on the first non-null registration and set back to null by takeCallback once it
    // becomes empty.
    public HashMap<Integer, Object> pendingCallbacks = null;

    /**
     * 创建下一个访问Activity的请求代号
     *
     * @param callback 当{@link #onActivityResult}回调时回调传递的参数对象
     * @return 返回新的请求代号
     */
    public int registerCallback(Object callback) {
        synchronized (CmActivity.class) {
            int requestCode = nextRequestCode;
            nextRequestCode++;
            // Example: at 9999 the code 9999 is returned and the counter goes to 1000 instead of
            // 10000.
            if (requestCode >= 9999) nextRequestCode = 1000;
            // A null callback still uses up a code but is not stored, so takeCallback later
            // returns null for that code.
            if (callback != null) {
                if (pendingCallbacks == null) pendingCallbacks = new HashMap<>();
                pendingCallbacks.put(requestCode, callback);
            }
            return requestCode;
        }
    }

    /**
     * 当{@link #startActivityForResult}被调用的Activity结束后，返回到此处处理<br>
     *
     * @param requestCode 请求代号
     * @param resultCode  结果代号
     * @param data        返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (LOG.isEnabled()) LOG.debug("", "%s.onActivityResult(%d, %d, ..)", getClass().getSimpleName(), requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The entry is removed whatever its type, so each code can be taken only once.
        Object callback = takeCallback(requestCode);
        if (callback instanceof ResultCallback) {
            // Refreshes the adapter tied to the activity recorded in the wrapper's source.
            PermissionActivity.getAdapter(((ResultWrapper)callback).source.activity).notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Logs only the first permission and the first grant value, and appends " .." when more
        // follow.
        if (LOG.isEnabled() && permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            LOG.debug("", "%s.onRequestPermissionsResult(%d, %s, %s)", getClass().getSimpleName(), requestCode
                    , permissions[0] + (permissions.length > 1 ? " .." : ""), grantResults[0] + (grantResults.length > 1 ? " .." : ""));
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Object callback = takeCallback(requestCode);
        if (callback instanceof PermissionCallback) {
            PermissionResultListener permissionCallback = (PermissionResultListener)callback;
            permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 取出调用{@link #registerCallback}时按请求代号加入的参数对象，包括请求权限和启动新Activity等操作<br>
     * <b>该函数会把获取的参数对象删除，并判定是否为空列表，如果是则释放列表</b>
     *
     * @param requestCode 请求代号
     * @return 返回调用{@link #registerCallback}时加入的参数对象
     */
    public Object takeCallback(int requestCode) {
        synchronized (CmActivity.class) {
            Object callback = null;
            if (pendingCallbacks != null) {
                callback = pendingCallbacks.get(requestCode);
                // Stored values are never null because registerCallback skips nulls, so a null
                // here means the code is unknown or was already taken.
                if (callback != null) {
                    pendingCallbacks.remove(requestCode);
                    // Dropping the empty map frees it, and the next registration creates a new
                    // one.
                    if (pendingCallbacks.isEmpty()) pendingCallbacks = null;
                }
            }
            return callback;
        }
    }

    /**
     * 启动指定的Activity，当{@link #onActivityResult}回调时回调传递的参数对象
     *
     * @param intent   目标Activity的转换
     * @param callback 当{@link #onActivityResult}回调时回调传递的参数对象
     */
    public void startActivityWithCallback(Intent intent, ResultCallback callback) {
        // Registering before starting ensures the entry exists by the time the result arrives.
        int requestCode = registerCallback(callback);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 申请指定权限集合，当{@link #onRequestPermissionsResult}回调时回调传递的参数对象
     *
     * @param permissions 权限集合
     * @param callback    当{@link #onRequestPermissionsResult}回调时回调传递的参数对象
     */
    public void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback) {
        int requestCode = registerCallback(callback);
        requestPermissions(permissions, requestCode);
    }

    /**
     * 初始化所有Handler
     *
     * @param receiver 接受消息的对象
     * @return 所有Handler
     */
    public Handler[] getHandlers(CmActivity receiver) {
        // Cached after the first non-null result. If the application is not a DzApplication, the
        // field stays null and the lookup repeats on each call. receiver is used only on the call
        // that creates the array.
        if (handlers == null) {
            Application application = DzApplication.getInstance();
            DzApplication thisObject = application instanceof DzApplication ? (DzApplication) application : null;
            handlers = thisObject != null ? thisObject.createHandlers(receiver) : null;
        }
        return handlers;
    }

    /**
     * @return 是否是启动页面
     */
    public boolean isSplash() {
        // The base value is false; DzMainActivity returns true.
        return false;
    }

}
