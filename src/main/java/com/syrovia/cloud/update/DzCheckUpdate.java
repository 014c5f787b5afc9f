/*
 * Checks a remote version file for an app name and, when its versionCode is higher than the
 * installed package's, offers to download and install the newer APK. The public check overloads
 * pick a context and app name, stop when offline, store appName and isManual, then checkUpdate
 * fetches URL_HEAD + name + "_V.html" and parses it with VersionInfo.parseVersion. A newer version
 * leads to showCheckDownloadDialog, then showDownloadDialog, then startDownload, which fetches
 * URL_HEAD + name + ".apk" and installs it. updateDialog always holds the current dialog.
 * remoteRequest holds the request in flight and works as a cancel token: callbacks act only while
 * it is non-null and clear it once they handle a result.
 */
package com.syrovia.cloud.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.network.NetworkUtil;
import app.network.RequestConfigurer;
import com.syrovia.common.AppContext;
import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.ReflectUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.R;
import com.syrovia.view.DialogUtils;
import com.syrovia.view.ResourceUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.IBasicRequest;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DzCheckUpdate {

	public static final Logger Log = Logger.getLogger(DzCheckUpdate.class.getSimpleName());

	private static final String URL_TAIL = "_V.html";
	/**
	 * Read once when the class loads; both request URLs append to it, e.g. appName "shop" gives
	 * URL_HEAD + "shop_V.html" for the version file and URL_HEAD + "shop.apk" for the package.
	 */
	public static String URL_HEAD = ResourceUtils.getString(R.string.dzview_check_update_url);

	private static final String APK_EXT = ".apk";

	/**
	 * Holds the waiting dialog, then the message dialog and then the progress dialog in turn; null
	 * during an automatic check means the outcomes "no update" and "error" show nothing.
	 */
	private AlertDialog updateDialog;
	private String appName;
	/**
	 * When true the user sees a waiting dialog and feedback on every outcome; when false only a
	 * newer version produces any UI.
	 */
	private boolean isManual;
	private DialogUtils.ProgressInfo progressInfo;
	/**
	 * Set just before a request is queued and cleared by whichever callback or cancel button
	 * handles it first, so each request is acted on at most once.
	 */
	private IBasicRequest remoteRequest;
	private VersionInfo newVersion;

	/**
	 * A manual check opens the waiting dialog before the request so the callbacks can rewrite it
	 * in place.
	 */
	private void checkUpdate(String url, final Context context) {
		if (isManual) {
			showCheckUpdateDialog(context);
		} else {
			// Drops any dialog left by an earlier call, so the branches below that test
			// updateDialog stay silent for automatic checks.
			updateDialog = null;
		}

		try {
			Request<String> request = NoHttp.createStringRequest(url);
			// Bypasses the cache so a stale version file is never compared.
			request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
			RequestConfigurer.applyDefaultOptions(request, false);
			RequestQueue requestQueue = NoHttp.getRequestQueueInstance();

			// add request to queue
			remoteRequest = request;
			requestQueue.add(1, request, new OnResponseListener<String>() {
				@Override
				public void onStart(int what) {
				}

				@Override
				public void onSucceed(int what, Response<String> response) {
					// If the cancel button already cleared remoteRequest, this late response is
					// ignored; otherwise clearing it marks the response as handled.
					if (remoteRequest == null) {
						return;
					} else {
						remoteRequest = null;
					}

					if (response.responseCode() == 200) {
						newVersion = VersionInfo.parseVersion(response.get());
						PackageInfo pInfo = AppContext.getPackageInfo(context);
						// parseVersion already returns null for bad JSON or a missing code or
						// name, so this test mainly catches a missing PackageInfo.
						if (pInfo == null || newVersion == null || newVersion.isEmpty()) {
							Log.d("Failed to check update for invalid version info!");
							if (updateDialog != null) {
								updateDialog.dismiss();
							}
						} else if (pInfo.versionCode < newVersion.versionCode) {
							//检测到新版本，下载新版本
							showCheckDownloadDialog(context, newVersion);
						} else if (updateDialog != null) {
							// The remote versionCode is equal or lower, e.g. installed 12 and
							// remote 12; only a manual check, which owns a dialog, reports that
							// nothing is newer.
							setNoUpdateStage(context);
						}
					} else if (updateDialog != null) {
						// A non-200 status is reported like a network failure, and only when a
						// dialog exists.
						updateDialog.dismiss();
						ToastUtils.showToastResInContext(context, R.string.dzview_msg_error_requesthttp);
					}
				}

				@Override
				public void onFailed(int what, Response<String> response) {
					if (remoteRequest == null) {
						return;
					} else {
						remoteRequest = null;
					}

					if (updateDialog != null) {
						updateDialog.dismiss();
						ToastUtils.showToastResInContext(context, R.string.dzview_msg_error_requesthttp);
					}
				}

				@Override
				public void onFinish(int what) {
				}
			});
		} catch (Exception e) {
			Log.d("DzCheckUpdate.checkUpdate() failed for " + e.getMessage());
			e.printStackTrace();
		}
	}

	private void setNoUpdateStage(Context context) {
		// If the user has already closed the waiting dialog, it is not reopened or changed.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.setMessage(context.getString(R.string.dzview_msg_no_update));
			DialogUtils.setButton(updateDialog, DialogInterface.BUTTON_NEGATIVE, R.string.str_close, null, DialogUtils.DISMISS_LISTENER);
			DialogUtils.setButtonStyle(updateDialog, DialogInterface.BUTTON_NEGATIVE, 5);
		}
	}

	/**
	 * Reuses the waiting dialog when it is still visible (manual check); otherwise it builds a new
	 * message dialog. Either way the positive button then starts the download.
	 */
	private void showCheckDownloadDialog(Context context, VersionInfo version) {
		String msg = ResourceUtils.formatString(R.string.dzview_msg_update_info, newVersion.versionName);
		if (!NetworkUtil.isWifiTransportActive(context)) {
			// Adds a notice when Wi-Fi transport is not active, for example on mobile data.
			msg = msg + "\n\n" + ResourceUtils.getString(R.string.dzview_msg_no_wifi_info);
		}
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.setMessage(msg);
			DialogUtils.setButton(updateDialog, DialogInterface.BUTTON_NEGATIVE, R.string.DzCommon_cancel, null, DialogUtils.DISMISS_LISTENER);
		} else {
			// A new dialog needs a host, so the top activity is preferred over the passed context
			// when one exists.
			Activity activity = AppContext.getTopActivity();
			if (activity != null) {
				context = activity;
			}

			// The new dialog is created only when AppContext.checkPermissions accepts the activity
			// and the listed codes.
			if (AppContext.checkPermissions(activity, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12})) {
				updateDialog = DialogUtils.showMessageDialog(context, R.string.dzview_title_check_update, msg, null, null);
				DialogUtils.setButtonStyle(updateDialog, DialogInterface.BUTTON_NEGATIVE, 10);
			}
		}

		// A final copy is needed by the anonymous listener; it keeps the host that was chosen
		// above, so the progress dialog opens there too.
		final Context fContext = context;
		DialogUtils.setButtonListener(updateDialog, DialogInterface.BUTTON_POSITIVE, R.string.dzview_str_download_new, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog(fContext);
			}
		});
	}

	private void showCheckUpdateDialog(Context context) {
		// The cancel listener cancels the request in flight and clears remoteRequest, which makes
		// onSucceed and onFailed return early.
		updateDialog = DialogUtils.showWaitingDialog(context, R.string.dzview_title_check_update, context.getString(R.string.dzview_msg_check_update), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (remoteRequest != null) {
					remoteRequest.cancel();
					remoteRequest = null;
				}
			}
		});
		DialogUtils.setButton(updateDialog, DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dzview_str_cancel_check), null, null);
	}

	/**
	 * Replaces the current dialog with a progress dialog, whose cancel button clears remoteRequest
	 * so that later download callbacks do nothing.
	 */
	private void showDownloadDialog(Context context) {
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}

		progressInfo = DialogUtils.showProgressDialog(context, ResourceUtils.formatText(R.string.dzview_str_download_new, newVersion.versionName), context.getString(R.string.dzview_msg_downloading), context.getString(R.string.dzview_str_cancel_download), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (remoteRequest != null) {
					remoteRequest.cancel();
					remoteRequest = null;
				}
			}
		});
		// onFinish and onDownloadError dismiss updateDialog, so it must now point at the progress
		// dialog.
		updateDialog = progressInfo.dialog;
		startDownload(context);
	}

	private void startDownload(final Context context) {
		try {
			//  得到目录
			String path = ResourceUtils.getString(R.string.DzCommon_app_path);
			// The target folder is the app's external files directory for the resource path, with
			// "Download" appended to the path returned by withSeparator.
			String downloadPath = FileUtils.withSeparator(AppContext.getAppContext().getExternalFilesDir(path).getAbsolutePath());
			downloadPath += "Download";
			FileUtils.createDirectory(downloadPath);
			// 额。。得到文件名
			String fileName = AppContext.getUniqueFileName(downloadPath, APK_EXT);

			// The two false flags are NoHttp's range-resume and delete-old-file options, so each
			// download starts from the beginning.
			DownloadRequest request = NoHttp.createDownloadRequest(URL_HEAD + appName + APK_EXT, downloadPath, fileName, false, false);
			RequestConfigurer.applyDefaultOptions(request, false);
			// Stored before queueing so the progress dialog's cancel button can reach it.
			remoteRequest = request;
			DownloadQueue queue = NoHttp.getDownloadQueueInstance();
			queue.add(1, request, new DownloadListener() {
				@Override
				public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
					// Every download callback tests remoteRequest, so after a cancel the progress
					// and result are ignored.
					if (remoteRequest != null) {
						progressInfo.setProgress(0);
					}
				}

				@Override
				public void onProgress(int what, int progress, long fileCount, long speed) {
					if (remoteRequest != null) {
						progressInfo.setProgress(progress);
					}
				}

				@Override
				public void onFinish(int what, String filePath) {
					// Installs only when the download was not cancelled, then clears the token so
					// no other callback acts.
					if (remoteRequest != null) {
						progressInfo.setProgress(100);
						updateDialog.dismiss();
						//下载成功
						FileUtils.installApk(context, filePath);
						remoteRequest = null;
					}
				}

				@Override
				public void onDownloadError(int what, Exception exception) {
					if (remoteRequest != null) {
						updateDialog.dismiss();
						ToastUtils.showToastResInContext(context, R.string.dzview_msg_error_requesthttp);
						remoteRequest = null;
					}
				}

				@Override
				public void onCancel(int what) {
				}
			});
		} catch (Exception e) {
			Log.d("DzCheckUpdate.startDownload() failed for " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Automatic check: no context is given, so the application context is used and failures stay
	 * silent.
	 */
	public void check() {
		check(null, false);
	}

	/**
	 * Manual check on the given context, with a waiting dialog and feedback on every outcome.
	 */
	public void check(Context context) {
		check(context, true);
	}

	/**
	 * The app name comes from a string resource; if that is empty, it falls back to the package
	 * name passed through ReflectUtils.trimPrefixChar.
	 */
	public void check(Context context, boolean manual) {
		if (context == null) {
			context = AppContext.getAppContext();
		}

		if (context == null) {
			return;
		}

		String name = ResourceUtils.getString(R.string.dzview_update_apk_name);
		if (TextUtils.isEmpty(name)) {
			name = ReflectUtils.trimPrefixChar(context.getPackageName());
		}

		check(context, name, manual);
	}

	public void check(Context context, String appName) {
		check(context, appName, true);
	}

	/**
	 * Without a network, a manual check shows a toast and an automatic one returns silently; both
	 * return before any state changes.
	 */
	public void check(Context context, String appName, boolean manual) {
		if (context == null) {
			context = AppContext.getAppContext();
		}

		if (context == null || TextUtils.isEmpty(appName)) {
			return;
		}

		if (!NetworkUtil.isNetworkConnected(context)) {
			if (manual) {
				ToastUtils.showToastResInContext(context, R.string.dzview_msg_not_open_network);
			}
			return;
		}

		// Stored before the request because startDownload reads appName and the callbacks read the
		// dialog state that isManual decides.
		this.appName = appName;
		this.isManual = manual;
		checkUpdate(URL_HEAD + appName + URL_TAIL, context);
	}

	public static class VersionInfo {
		private static final String VERSION_CODE = "versionCode";
		private static final String VERSION_NAME = "versionName";
		private static final String DESCREPTION = "description";

		public int versionCode;
		public String versionName;
		public String description;

		/**
		 * Missing keys keep the defaults 0 and null, so {"versionCode":5} with no versionName
		 * counts as empty and returns null. A non-numeric versionCode makes getInt throw
		 * JSONException, which is logged and also returns null.
		 */
		public static VersionInfo parseVersion(String jsonString) {
			try {
				JSONObject jobj = new JSONObject(jsonString);
				VersionInfo versionInfo = new VersionInfo();
				if (jobj.has(VERSION_CODE))
					versionInfo.versionCode = jobj.getInt(VERSION_CODE);
				if (jobj.has(VERSION_NAME))
					versionInfo.versionName = jobj.getString(VERSION_NAME);
				if (jobj.has(DESCREPTION))
					versionInfo.description = jobj.getString(DESCREPTION);

				if (!versionInfo.isEmpty())
					return versionInfo;
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("Error to Parse the JsonString : " + jsonString);
			}
			return null;
		}

		/**
		 * Empty means a zero versionCode or no versionName; either one makes the version unusable
		 * for comparison and for the message.
		 */
		public boolean isEmpty() {
			return versionCode == 0 || TextUtils.isEmpty(versionName);
		}
	}
}
