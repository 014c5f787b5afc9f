/*
 * Serves as the app-wide instance that answers label-editor queries by delegating to the local
 * label and font managers. It also keeps the default label DPI in step with the current printer
 * and installs crash reporting. init reads the screen density, registers the main-thread handler
 * with the printer manager's current-printer notifier and applies the current printer once.
 * Messages 11, 12 and 13 reapply the printer later, and fini unregisters the handler. The crash
 * listener builds a report from login and client details and posts it to the crash server.
 */
package com.syrovia.cloud;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.syrovia.cloud.font.FontManager;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.CrashHandler;
import com.syrovia.common.HandlerNotifier;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.view.DzActivity;

import app.label.EditorPaths;
import app.label.LabelEventSource;
import app.label.LabelParams;

import lifecycle.PluginLifecycle;

import res.R;

public class GlobalManager implements PluginLifecycle, LabelEventSource {
    /**
     * 崩溃信息上报的服务器地址
     */
    public static final String sCrashCloudURL = StringUtils.normalize(PreferenceUtils.getString(R.string.crash_cloud_url, StringUtils.normalize("https://crash.example")));

    /**
     * WebApi接口中是否携带language参数
     */
    public static final boolean sWebApiLanguage = PreferenceUtils.getBoolean(R.string.webapi_language, true);

    public static final GlobalManager sGlobalManager = new GlobalManager();
    public static final String sPrivatePath = EditorPaths.historyDir;

    /**
     * Bound to the main looper, so updateCurrPrinter runs on the UI thread whichever thread sends
     * the message; other message codes are ignored.
     */
    protected Handler mPrinterManagerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 11:
                case 12:
                case 13:
                    updateCurrPrinter();
                    break;
            }
        }
    };

    @Override
    public void fini() {
        DzPrinterManager.piCurrChanged.remove(mPrinterManagerHandler);
    }

    @Override
    public String getFirstUnusedName(LabelControl sender) {
        return LabelsManager.sLocalLabels.getFirstUnusedName();
    }

    @Override
    public Typeface getFontTypeface(LabelControl sender, String fontName) {
        return FontManager.getFontTypeface(fontName);
    }

    /**
     * 初始化
     */
    @Override
    public void init(DzActivity activity) {
        DisplayMetrics metric = activity.getResources().getDisplayMetrics();
        LabelParams.defaultParams.setDensity(metric.density);

        // Registering before the first update means a printer already connected at startup is
        // applied now, and later changes arrive as messages.
        registerPrinterChangedHandler(mPrinterManagerHandler);
        updateCurrPrinter();

        // 崩溃日志上报
        CrashHandler.setOnCrashListener(new CrashHandler.OnCrashListener() {
            @Override
            public void onCrashInfo(String crashInfo, int flag) {
                Crash.CrashRequest crash = new Crash.CrashRequest();
                crash.loginID = LoginManager.getLoginID();
                crash.clientID = LoginManager.getClientID();
                crash.clientType = LoginManager.getClientType();
                crash.clientVersion = LoginManager.getClientVersion();
                crash.appName = LoginManager.getAppName();
                crash.appVersion = LoginManager.getAppVersion();
                crash.printerSerialNo = LoginManager.getPrinterSerialNo();
                crash.detailInfo = crashInfo;
                crash.flag = flag;

                // sCrashCloudURL is read once when the class loads, from preferences with a
                // built-in default, so later preference changes do not reach it.
                String url = sCrashCloudURL + "/api/crash";
                // Posted with a null listener, so the outcome of the upload is not handled here.
                ApiResult.request(url, crash, Crash.CrashRequest.class, null);
            }
        });
    }

    @Override
    public boolean isLabelNameUsed(LabelControl sender, String labelName) {
        return LabelsManager.sLocalLabels.isLabelNameUsed(labelName);
    }

    public void registerPrinterChangedHandler(Handler handler) {
        // Null is ignored and a handler already present is not added again, so repeated calls keep
        // a single registration.
        if (handler != null) {
            HandlerNotifier pi = DzPrinterManager.piCurrChanged;
            if (!pi.contains(handler))
                pi.add(handler);
        }
    }

    @Override
    public boolean selectFont(LabelControl sender, String fontName, DualValueListener listener) {
        // Always returns false without using the listener.
        return false;
    }

    @Override
    public boolean selectFontHeight(LabelControl sender, DualValueListener listener) {
        return false;
    }

    public void updateCurrPrinter() {
        DzPrinterInfo printer = DzPrinterManager.getCurrPrinter();
        // The DPI changes only for a connected printer; otherwise the previous value stays in the
        // default parameters.
        if (printer != null && printer.isConnected()) {
            LabelParams.defaultParams.setDpi(printer.mPrinterDPI);
        }
    }
}
