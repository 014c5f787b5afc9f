/*
 * Sets up the whole app when the process starts. After the base class's own setup, onCreate
 * configures the NoHttp client, then the app components (base callbacks, title bar style, activity
 * tracking, a toast when the network drops), then the main HTTP configuration, event bus,
 * permission interceptor and picker style. The two static initializers take the application as a
 * parameter rather than using this. The memory callbacks hand each low-memory or trim signal on to
 * Glide so it can drop cached images.
 */
package com.syrovia.myshop.app;

import httpinterceptor.RequestInterceptor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.syrovia.common.BaseApplication;
import com.syrovia.common.ToastUtil;
import com.syrovia.myshop.R;
import com.syrovia.myshop.constant.Constants;
import com.syrovia.myshop.http.glide.GlideApp;
import com.syrovia.myshop.http.util.RequestHandler;
import com.syrovia.view.ResourceHelper;
import com.prirarel.permission.DZPermissions;
import com.prirarel.widget.bar.TitleBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;

import compat.ContextHelper;

import httpmodel.RequestHeaders;
import httpmodel.RequestParams;

import httprequest.BaseRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import appsupport.ActivityTracker;
import appsupport.AppCallbacks;

import httpconfig.HttpConfig;

import appui.PermissionInterceptor;
import appui.TitleBarStyle;

import picker.PickerConfig;
import picker.PickerStyle;

/**
 * desc   : 应用入口
 */
public final class AppApplication extends BaseApplication {

    /**
     * Replaces the base class default with false; what the flag controls is decided inside
     * BaseApplication.
     */
    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // The base class's setup runs first, so it is in place before the three initializers below
        // run in this fixed order.
        super.onCreate();
        initNoHttp();
        initAppComponents(this);
        initNetworkAndServices(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 低内存的时候释放 Glide 缓存
        GlideApp.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 根据不同级别的内存释放不同的资源
        GlideApp.get(this).onTrimMemory(level);
    }

    /**
     * 初始化标题栏样式、Activity 监听与网络断开监听。
     */
    public static void initAppComponents(BaseApplication app) {
        // Installs a shared singleton as the base application's callbacks.
        app.setCallbacks(AppCallbacks.INSTANCE);
        // 设置标题栏默认样式
        TitleBar.setDefaultStyle(new TitleBarStyle());
        // activity监听
        ActivityTracker.getInstance().init(app);
        // 监听网络断开
        ConnectivityManager mManager = ContextHelper.getSystemService(app, ConnectivityManager.class);
        // getSystemService may return null; in that case no network-lost listener is registered
        // and no toast is ever shown.
        if (mManager != null) {
            // The default network callback reports changes to whichever network the system
            // currently uses by default, so onLost fires when that network goes away.
            mManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {

                @Override
                public void onLost(@NonNull Network network) {
                    Activity topActivity = ActivityTracker.getInstance().topActivity;
                    // A toast appears only when the tracked top activity is a LifecycleOwner in
                    // the RESUMED state, so nothing shows while the app is in the background.
                    if (!(topActivity instanceof LifecycleOwner)) {
                        return;
                    }
                    LifecycleOwner lifecycleOwner = (LifecycleOwner) topActivity;
                    if (lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                        return;
                    }
                    ToastUtil.show(R.string.http_network_error);
                }
            });
        }
    }

    /**
     * 初始化网络框架、事件总线、权限拦截与选择器样式。
     */
    public static void initNetworkAndServices(Application application) {
        // The client uses 90 second connect, read and write timeouts, separate from the 60 second
        // NoHttp setup in initNoHttp.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .build();

        HttpConfig hostApi = new HttpConfig(client);
        hostApi.logEnabled = false;
        // setServer returns the config that is used from here on, so the handler and interceptor
        // are set on the returned instance.
        hostApi = hostApi.setServer(Constants.HOST_URL);
        hostApi.handler = new RequestHandler(application);
        // 设置请求的动作拦截
        hostApi.interceptor = new RequestInterceptor() {
            @Override
            public void interceptArguments(@NonNull BaseRequest<?> easyRequest, @NonNull RequestParams httpRequest, @NonNull RequestHeaders httpHeaders) {
                // Every request gets a timestamp header holding the current time in milliseconds
                // since the epoch.
                httpHeaders.put("timestamp", String.valueOf(System.currentTimeMillis()));
            }
        };
        // install is called only after every field has been set, so the installed config already
        // carries the handler and the interceptor.
        hostApi.install();
        // With lifecycleObserverAlwaysActive(false), event observers receive events only while
        // their lifecycle is active.
        LiveEventBus.config().autoClear(true).lifecycleObserverAlwaysActive(false);
        DZPermissions.setInterceptor(new PermissionInterceptor());
        PickerConfig.setMode(0);
        PickerConfig.style = new PickerStyle().titleTextColor(ResourceHelper.getColor(R.color.common_text_color))
                .cancelTextColor(ResourceHelper.getColor(R.color.common_blue_color))
                .okTextColor(ResourceHelper.getColor(R.color.common_red_color));
    }

    /**
     * 初始化网络请求框架
     */
    public final void initNoHttp() {
        // Connect and read timeouts are 60 * 1000 = 60000 ms, and requests run on the OkHttp-based
        // executor.
        NoHttp.initialize(this,
                new NoHttp.Config()
                        .setConnectTimeout(60 * 1000)
                        .setReadTimeout(60 * 1000)
                        .setNetworkExecutor(new OkHttpNetworkExecutor()));
        // NoHttp logging is switched on only in debug builds, tagged with the app name.
        if (isDebug()) {
            Logger.setDebug(true);
            Logger.setTag(ResourceHelper.getString(R.string.app_name));
        }
    }
}
