/*
 * Application subclass that sets up process-wide services once at startup. onCreate configures the
 * NoHttp request library with 30-second connect and read timeouts, database cache and cookie
 * stores that are turned off, and an OkHttp executor; it then initializes the barcode layouts and
 * puts the app in normal mode. The base class asks createHandlers and createActivityCallbacks, per
 * activity, for a cloud-service handler and for lifecycle callbacks.
 */
package com.syrovia.myshop.view.activity;

import android.app.Activity;
import android.os.Handler;

import app.core.barcode.BarcodeLayouts;
import app.core.shop.mode.AppMode;
import app.core.shop.service.CloudService;
import app.core.shop.ui.callback.AppActivityCallbacks;
import app.core.view.DimenUtils;

import com.syrovia.common.DzApplication;
import com.syrovia.lib.view.activity.DzModelApplication;
import com.syrovia.myshop.R;
import com.syrovia.view.CmActivity;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

public class MYShopApplication extends DzModelApplication {

	@Override
	public void initialize() {
	}

	@Override
	public Handler[] createHandlers(CmActivity activity) {
		// Each activity gets exactly one handler, built by the CloudService singleton for that
		// activity.
		Handler handler = CloudService.getInstance().createHandler(activity);
		return new Handler[] { handler };
	}

	@Override
	public CmActivity.ActivityLifecycleCallbacks createActivityCallbacks(DzApplication app, Activity activity) {
		return new AppActivityCallbacks(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 网络请求库
		NoHttp.initialize(this, new NoHttp.Config()
				.setConnectTimeout(30 * 1000) // 设置连接超时时间
				.setReadTimeout(30 * 1000) // 设置服务器读写超时时间
				.setCacheStore(new DBCacheStore(this).setEnable(false)) // 配置缓存
				.setCookieStore(new DBCookieStore(this).setEnable(false)) // 配置Cookie
				.setNetworkExecutor(new OkHttpNetworkExecutor()) // 配置使用OkHttp请求
				);
		// NoHttp logging is switched on only in debug builds, and its tag is the app name.
		if (DzApplication.isDebugMode()) {
			Logger.setDebug(true); // 开启NoHttp的Log
			Logger.setTag(DimenUtils.getString(R.string.app_name)); // 设置NoHttp的Log的TAG
		}

		BarcodeLayouts.init();

		setAppMode(AppMode.NORMAL);
	}

}
