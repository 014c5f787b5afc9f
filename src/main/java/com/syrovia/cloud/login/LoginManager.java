/*
 * Keeps the app's cloud login state: one in-memory LoginStatus (the account inputs plus the last
 * LoginResult) and one HelloResult (server settings), both shared under AppContext.lock. init
 * loads both from files, sends a first hello, and registers a handler that repeats hello once per
 * calendar day while the app is visible. login, logout, version and hello change the status and
 * then do three things: notify piLoginChanged, pass the new LoginResult to the user, model, label
 * and message managers, and call saveLoginStatus. saveLoginStatus and saveHelloResult batch writes
 * into one delayed task on the main handler, and fini runs any pending task at once.
 */
package com.syrovia.cloud.login;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.GlobalManager;
import com.syrovia.cloud.consumable.ConsumableManager;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.message.MessageManager;
import com.syrovia.cloud.model.ModelManager;
import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.cloud.print.Print;
import com.syrovia.cloud.productInfo.ProductInfoManager;
import com.syrovia.cloud.user.UserManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.BooleanValue;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.HexLogAppender;
import com.syrovia.common.LoginChangeNotifier;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.RomUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.BusyPopupView;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.HashMap;

import app.label.EditorPaths;

import app.network.NetworkUtil;

import lifecycle.Lifecycle;

import resources.R;

/**
 * 登录和登出管理器。
 */
public abstract class LoginManager implements Lifecycle {
    /**
     * 服务器地址
     */
    public static final String sCloudURL = StringUtils.normalize(PreferenceUtils.getString(R.string.cloud_url, StringUtils.normalize("https://cloud.example:3643")));

    /**
     * 登录账号结果改变消息值。
     */
    public static final int WhatLoginState = 11;

    /**
     * 登录用户信息改变消息值。
     */
    public static final int WhatLoginInfo = 12;

    /**
     * 默认的登录数据改变通知器。
     */
    public static final LoginChangeNotifier piLoginChanged = new LoginChangeNotifier();

    /**
     * Model 数据改变消息值。
     */
    public static final int WhatModelChanged = 51;

    /**
     * 用户数据改变消息值。
     */
    public static final int WhatUserChanged = 52;

    /**
     * LoginStatus 的文件名。
     */
    public static final String fnLoginStatus = "LoginStatus.bin";

    /**
     * HelloResult 在 EditorPaths.accountDir + "Local/" 目录下的文件名。
     */
    public static final String fnHelloResult = "HelloResult.bin";

    /**
     * 向云端发送数据的登录标识字段名。
     */
    public  static final String sLoginIDName = "loginID";

    /**
     * 正在进行的登录请求。
     */
    protected static Request<String> sLoginRequest = null;

    /**
     * 正在登录时阻塞用户操作提示框。
     */
    protected static BusyPopupView sLoginBusyView = null;

    /**
     * 标记是否需要通过 Toast 显示登录成功或失败的提示，以及是否需要提示同步数据。<br/>
     * 默认为 true，表示显示。
     */
    protected static boolean enableShowToast = true;

    /**
     * 初始化已经进行的顺序。
     * 0，表示 {@link #init(Context)} 函数没有执行过。
     * 1，表示 {@link #init(Context)} 函数正在执行。
     * 2，表示 {@link #init(Context)} 函数已经执行完成。
     */
    protected static volatile int sInitStage = 0;

    /**
     * 内存记录的登录状态信息。
     */
    protected static Login.LoginStatus sLoginStatus = new Login.LoginStatus();

    /**
     * 内存记录的服务器信息。
     */
    protected static Login.HelloResult sHelloResult = new Login.HelloResult();

    /**
     * 程序初始化。
     */
    public static void init(Context context) {
        // Stage 1 marks loading in progress; while the stage is below 2, setLoginResult and
        // setLoginStatus change memory but schedule no save.
        sInitStage = 1;
        // When parsing yields null, the empty LoginStatus created with the field stays in use.
        Login.LoginStatus status = Base.parse(FileUtils.readText(GlobalManager.sPrivatePath + fnLoginStatus), Login.LoginStatus.class);
        if (status != null) {
            // Every getter dereferences sLoginStatus.loginResult without a check, so a file
            // without a result must still get an empty one.
            if (status.loginResult == null) {
                status.loginResult = new Login.LoginResult();
            }
            sLoginStatus = status;
        }

        // This is the same directory and file name that saveHelloResult writes.
        Login.HelloResult result = Base.parse(FileUtils.readText(FileUtils.toDirPath(EditorPaths.accountDir + "Local") + fnHelloResult), Login.HelloResult.class);
        if (result != null) {
            sHelloResult = result;
        }

        // The stage reaches 2 before hello runs, so its callbacks, and any setLoginResult made
        // from here on, schedule saves.
        sInitStage = 2;

        // The first hello also sets sLastHelloDate, so the handler below does not repeat it on the
        // same day.
        hello();
        // The callback acts only on message 2, and only while the app is visible; it compares the
        // stored day string with today's, so hello is sent again at most once per day.
        sAutoHelloHandler = HandlerUtils.createLooperHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // 应用可见时，如果日期已变化则重新调用 hello()
                if ((msg.what == 2) &&
                    (AppContext.getAppState() == AppContext.AppState.Visible)) {
                    synchronized (AppContext.lock) {
                        if (!StringUtils.isSame(sLastHelloDate, DateTimeUtils.getCurrentTimeIn(DateTimeUtils.DatePattern.Day))) {
                            hello();
                        }
                    }
                }
                // Every message is reported as handled, including those that do nothing.
                return true;
            }
        });
        // fini unregisters this handler, so init and fini are expected to be called as a pair.
        AppContext.registerHandler(sAutoHelloHandler);
    }

    /**
     * 程序退出。
     */
    public static void fini() {
        // Running the pending save tasks directly writes the latest state before exit instead of
        // relying on the delayed post; each task takes the same lock again, which a synchronized
        // block allows.
        synchronized (AppContext.lock) {
            if (sAutoSaveRunnable != null) {
                sAutoSaveRunnable.run();
                sAutoSaveRunnable = null;
            }
            if (sAutoSaveHelloRunnable != null) {
                sAutoSaveHelloRunnable.run();
                sAutoSaveHelloRunnable = null;
            }
            // Clearing the field afterwards lets a later init register a fresh handler.
            AppContext.handlers.unregister(sAutoHelloHandler);
            sAutoHelloHandler = null;
        }
    }

    /**
     * 返回登录成功后的登录标识，或者 null。
     */
    public static String getLoginID() {
        // Returns null whenever the stored result is not a successful login, including while a
        // login request is in flight.
        synchronized (AppContext.lock) {
            if (sLoginStatus.loginResult.isSuccessLogin()) {
                return sLoginStatus.loginResult.loginID;
            }
        }
        return null;
    }

    /**
     * 返回登录用户的 ID。
     */
    public static String getLoginUserID() {
        synchronized (AppContext.lock) {
            if (sLoginStatus.loginResult.isSuccessLogin()) {
                int loginType = sLoginStatus.loginResult.loginType;
                // For login types 1 and 5 the factory ID serves as the user ID; saveLoginStatus
                // also uses this value as the per-user folder name. For example, type 5 with
                // factoryID "F1" returns "F1", and type 2 returns userID.
                return ((loginType == 1) || (loginType == 5)) ? sLoginStatus.loginResult.factoryID : sLoginStatus.loginResult.userID;
            }
        }
        return null;
    }

    /**
     * 返回登录成功的厂商 ID，或者 null。
     */
    public static String getLoginFactoryID() {
        synchronized (AppContext.lock) {
            if (sLoginStatus.loginResult.isSuccessLogin()) {
                return sLoginStatus.loginResult.factoryID;
            }
        }
        return null;
    }

    /**
     * 获取登录的显示文本信息。
     */
    public static String getLoginShown() {
        synchronized (AppContext.lock) {
            if (sLoginStatus.loginResult.isSuccessLogin()) {
                // Only type 1 shows the factory name; type 5 shows the username, even though
                // getLoginUserID treats 5 like 1.
                return (sLoginStatus.loginResult.loginType == 1) ? sLoginStatus.loginResult.factoryName : sLoginStatus.loginResult.username;
            }
        }
        return null;
    }

    /**
     * 获取登录类型。
     */
    public static int getLoginType() {
        synchronized (AppContext.lock) {
            return sLoginStatus.loginResult.loginType;
        }
    }

    /**
     * 获取完整的用户登录状态信息。
     */
    public static Login.LoginStatus getLoginStatus() {
        synchronized (AppContext.lock) {
            // Returns the shared object itself, not a copy, so a caller's changes alter the live
            // state; login clones it before keeping a rollback copy.
            return sLoginStatus;
        }
    }

    /**
     * 获取完整的用户登录信息。
     */
    public static Login.LoginResult getLoginResult() {
        synchronized (AppContext.lock) {
            return sLoginStatus.loginResult;
        }
    }

    /**
     * 判断是否已经登录。
     */
    public static boolean isLoginCloud() {
        synchronized (AppContext.lock) {
            return sLoginStatus.loginResult.isSuccessLogin();
        }
    }

    public static boolean canUploadTemplate() {
        synchronized (AppContext.lock) {
            // Only types 1, 2 and 3 may upload; 0 and any other value return false.
            switch (LoginManager.sLoginStatus.loginResult.loginType) {
                case 1:
                case 2:
                case 3:
                    return true;

                default:
                    return false;
            }
        }
    }

    /**
     * Shares the upload rule, so types 1 to 3 may delete and all others may not.
     */
    public static boolean canDeleteTemplate() {
        return LoginManager.canUploadTemplate();
    }

    /**
     * 是否能够删除本地模板。
     */
    public static boolean canDeleteLocalTemplate() {
        return true;
    }

    /**
     * 是否能够删除在线模板。
     */
    public static boolean canDeleteOnlineTemplate() {
        return false;
    }

    /**
     * 获取云模板文件的缺省设置。
     */
    public static boolean getCloudTemplateInfo(String loginUserID, Print.TemplateInfo info) {
        // An empty ID or null info returns false and leaves info unchanged.
        if (TextUtils.isEmpty(loginUserID) || (info == null)) {
            return false;
        }
        // Reads the per-user copy that saveLoginStatus writes under remoteDir, not the current
        // in-memory status.
        Login.LoginStatus status = Base.parse(FileUtils.readText(FileUtils.toDirPath(EditorPaths.remoteDir + loginUserID) + LoginManager.fnLoginStatus), Login.LoginStatus.class);
        if ((status == null) || (status.loginResult == null)) {
            return false;
        }
        // Only the factory and user IDs are copied into info.
        info.factoryID = status.loginResult.factoryID;
        info.userID = status.loginResult.userID;
        return true;
    }

    /**
     * 退出当前登录。
     */
    public static void logout() {
        // Clearing sLoginRequest makes any late callback of the cancelled login fail its mRequest
        // check and return without effect.
        if (sLoginRequest != null) {
            sLoginRequest.cancel();
            sLoginRequest = null;
        }
        if (sLoginBusyView != null) {
            sLoginBusyView.dismissNow(true);
            sLoginBusyView = null;
        }
        synchronized (AppContext.lock) {
            // Only the type is reset; the other result fields and the saved input account stay in
            // memory and on disk.
            sLoginStatus.loginResult.loginType = 0;
            piLoginChanged.notifyState(WhatLoginState);
            saveLoginStatus();
        }
    }

    /**
     * 获取用户、型号和模板数据的版本信息。
     */
    public static boolean version() {
        // Returns false and sends nothing when not logged in.
        if (!isLoginCloud()) {
            return false;
        }
        HashMap<String, String> request = new HashMap<>();
        request.put(LoginManager.sLoginIDName, LoginManager.getLoginID());

        // The boolean says only whether a request object was created; the outcome arrives later
        // through the listener.
        return ApiResult.request(sCloudURL + "/api/version", request, RequestMethod.GET, Login.UserVersion.class, new ApiResult.Listener<Login.UserVersion>() {
            @Override
            public void onFailed(ApiResult result) {
                if (result == null) {
                    return;
                }

                // Only these four statuses reach the base handler; every other failure is ignored
                // without a message.
                if ((result.statusCode == ApiResult.StatusCode_NeedUpgrade) || (result.statusCode == ApiResult.StatusCode_NoPublicVisit) || (result.statusCode == ApiResult.StatusCode_NeedRelogin) || (result.statusCode == ApiResult.StatusCode_InvalidObj)) {
                    super.onFailed(result);
                }
            }

            @Override
            public void onSucceed(Login.UserVersion uv) {
                super.onSucceed(uv);

                // Checks again because a logout may have happened while the request was running.
                if (!LoginManager.isLoginCloud()) {
                    return;
                }

                // 判断是否需要更新标签和模板数据
                if (!StringUtils.isEqual(uv.userVersion, sLoginStatus.loginResult.userVersion) || !StringUtils.isEqual(uv.modelVersion, sLoginStatus.loginResult.modelVersion) || !StringUtils.isEqual(uv.templateVersion, sLoginStatus.loginResult.templateVersion)) {
                    // If any one of the three versions differs, all three are copied into the
                    // shared result object in place.
                    Login.LoginResult result;
                    synchronized (AppContext.lock) {
                        result = sLoginStatus.loginResult;
                        result.userVersion = uv.userVersion;
                        result.modelVersion = uv.modelVersion;
                        result.templateVersion = uv.templateVersion;

                        // Notify and save happen under the lock; the managers are called after it
                        // is released, all with the same shared result object.
                        piLoginChanged.notifyResult(WhatLoginInfo, result);
                        saveLoginStatus();
                    }

                    UserManager.sUserManager.onLoginChanged(result);
                    ModelManager.sModelManager.onLoginChanged(result);
                    LabelsManager.sCloudLabels.onLoginChanged(result);
                    MessageManager.onLoginChanged(result);
                }
            }
        }) != null;
    }

    /**
     * 用户登录。
     *
     * @param factoryName 厂商名称或者 ID
     * @param username    用户账号或者邮箱地址或者电话号码
     * @param password    登录密码
     *
     * @return 是否开始登录的结果。
     */
    public static boolean login(String factoryName, String username, String password) {
        // Delegates with loginAuto false, so cached accounts are never used and no offline
        // shortcut is taken.
        return login(factoryName, username, password, false);
    }

    /**
     * 用户登录。
     *
     * @param factoryName 厂商名称或者 ID
     * @param username    用户账号或者邮箱地址或者电话号码
     * @param password    登录密码
     * @param loginAuto   是否为自动登录。
     *
     * @return 是否开始登录的结果。
     */
    public static boolean login(String factoryName, String username, String password, boolean loginAuto) {
        // A new login replaces any running one; the cancelled request's callbacks are later
        // dropped by the mRequest check.
        if (sLoginRequest != null) {
            sLoginRequest.cancel();
            sLoginRequest = null;
        }
        if (sLoginBusyView != null) {
            sLoginBusyView.dismissNow(true);
            sLoginBusyView = null;
        }
        if (TextUtils.isEmpty(password)) {
            password = StringUtils.nullToEmpty(null);
        }

        /**
         * 记录当前的登录信息。如果此次登录失败了，回退到现在的登录信息。
         */
        final Login.LoginStatus prevLoginStatus = (Login.LoginStatus) getLoginStatus().clone();

        /**
         * 如果明确表示是自动登录，在没有网络情况下使用本地记录的最近登录账号。
         */
        BooleanValue cacheUsed = new BooleanValue(false);
        // 自动登录
        if (loginAuto && !TextUtils.isEmpty(username)) {
            // Looks through the per-user status files saved earlier and considers only those that
            // hold a successful login.
            for (String id : LabelsManager.listCloudUserIDs()) {
                Login.LoginStatus status = Base.parse(FileUtils.readText(FileUtils.toDirPath(EditorPaths.remoteDir + id) + LoginManager.fnLoginStatus), Login.LoginStatus.class);
                if ((status == null) || (status.loginResult == null) || !status.loginResult.isSuccessLogin()) {
                    continue;
                }
                // With no factory name, the username must equal the cached factoryName and the
                // cached username must be empty. For example, ("", "Acme", "p") matches a status
                // with factoryName "Acme", an empty username and inputPassword "p". With a factory
                // name, all three values must match.
                boolean chk = TextUtils.isEmpty(factoryName) ? (StringUtils.isEqual(status.loginResult.factoryName, username) && TextUtils.isEmpty(status.loginResult.username) && StringUtils.isEqual(status.inputPassword, password)) : (StringUtils.isEqual(status.loginResult.factoryName, factoryName) && StringUtils.isEqual(status.loginResult.username, username) && StringUtils.isEqual(status.inputPassword, password));
                if (!chk) {
                    continue;
                }
                // The cached status becomes current, and listeners are told at once, before any
                // network step, so the account is usable right away.
                synchronized (AppContext.lock) {
                    sLoginStatus = status;
                }
                UserManager.sUserManager.onLoginChanged(status.loginResult);
                ModelManager.sModelManager.onLoginChanged(status.loginResult);
                LabelsManager.sCloudLabels.onLoginChanged(status.loginResult);
                MessageManager.onLoginChanged(status.loginResult);
                piLoginChanged.notifyState(WhatLoginState);

                // Offline, the cached status stays current and no request is sent; true is
                // returned as if a login had started.
                if (!NetworkUtil.isNetworkConnected(null)) {
                    return true;
                }

                // Online, the cached status stays active while the server is asked; the flag stops
                // a failure from rolling back and stops the plain success toast.
                cacheUsed.value = true;
                break;
            }
        }

        final Login.LoginRequest request = new Login.LoginRequest();

        request.factoryName = factoryName;
        request.username = username;
        request.password = password;
        request.loginAuto = loginAuto;
        // The client fields match those hello sends, plus the unique device ID.
        request.clientID = getClientID();
        request.clientOS = getClientOS();
        request.clientType = getClientType();
        request.appName = getAppName();
        request.appVersion = getAppVersion();
        request.printerSerialNo = getPrinterSerialNo();
        request.printerSerialNo = getPrinterSerialNo();
        request.uniDevID = AppContext.getUniqueDeviceID();

        sLoginRequest = ApiResult.request(sCloudURL + "/api/login", request, Login.LoginResult.class, new ApiResult.Listener<Login.LoginResult>() {
            @Override
            public void onSucceed(Login.LoginResult result) {
                // mRequest is compared with the current request so that a response is ignored once
                // a later login or a logout has replaced or cleared sLoginRequest.
                if (sLoginRequest != mRequest) {
                    return;
                }
                sLoginRequest = null;

                // On a normal reply the popup closes with animation; cancellation paths use
                // dismissNow instead.
                if (sLoginBusyView != null) {
                    sLoginBusyView.dismissWithAnimation();
                    sLoginBusyView = null;
                }

                super.onSucceed(result);

                // setLoginResult already notifies and schedules a save when the data changed; the
                // save call below then joins the same pending write.
                if (setLoginResult(result)) {
                    UserManager.sUserManager.onLoginChanged(result);
                    ModelManager.sModelManager.onLoginChanged(result);
                    // When the label manager reports a sync, the sync toast is shown; otherwise
                    // the plain success toast appears only if no cached account was already
                    // active.
                    if (LabelsManager.sCloudLabels.onLoginChanged(result)) {
                        if (enableShowToast) {
                            ToastUtils.show(R.string.DzDataController_msg_login_success_sync);
                        }
                    } else if (!cacheUsed.value) {
                        if (enableShowToast) {
                            ToastUtils.show(R.string.msg_login_success_only);
                        }
                    }
                    MessageManager.onLoginChanged(result);
                    piLoginChanged.notifyState(WhatLoginState);
                    saveLoginStatus();
                } else {
                    // A null result ends here: loginType stays at 90 or at the cached value, and
                    // listeners are notified.
                    if (enableShowToast) {
                        ToastUtils.show(R.string.api_error_unknownError);
                    }
                    piLoginChanged.notifyState(WhatLoginState);
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                if (sLoginRequest != mRequest) {
                    return;
                }
                sLoginRequest = null;

                if (sLoginBusyView != null) {
                    sLoginBusyView.dismissWithAnimation();
                    sLoginBusyView = null;
                }

                // An automatic login that fails with status 90 or higher shows no message. Without
                // a cached account, the state returns to the snapshot taken before the 90 marker
                // and the new input fields were set. With a cached account, that account stays
                // logged in.
                if (loginAuto && (result != null) && (result.statusCode >= 90)) {
                    if (!cacheUsed.value) {
                        synchronized (AppContext.lock) {
                            sLoginStatus = prevLoginStatus;
                            saveLoginStatus();
                        }
                        piLoginChanged.notifyState(WhatLoginState);
                    }
                    return;
                }

                if (enableShowToast) {
                    super.onFailed(result);
                }

                // A NeedFactory status sets type 91 and every other failure sets 0; the file is
                // written only when the type actually changes.
                int newLoginType = ((result != null) && (result.statusCode == ApiResult.StatusCode_NeedFactory)) ? 91 : 0;
                synchronized (AppContext.lock) {
                    Login.LoginResult r = sLoginStatus.loginResult;
                    if (r.loginType != newLoginType) {
                        r.loginType = newLoginType;
                        saveLoginStatus();
                    }
                }
                piLoginChanged.notifyState(WhatLoginState);
            }
        });

        if (sLoginRequest != null) {
            synchronized (AppContext.lock) {
                if (!cacheUsed.value) {
                    // Type 90 marks the login in flight and makes isLoginCloud-based getters see
                    // no login, unless a cached account is active, which keeps its real type.
                    sLoginStatus.loginResult.loginType = 90;
                }
                // 非自动登录或者尚未记录账号时，保存本次录入的账号信息。
                if (!loginAuto || TextUtils.isEmpty(sLoginStatus.inputUserName)) {
                    // The status is cloned before the inputs change, so prevLoginStatus and any
                    // caller holding the old object keep the old inputs; nothing is written when
                    // all three inputs are unchanged.
                    if (!StringUtils.isSame(sLoginStatus.inputFactory, request.factoryName) || !StringUtils.isSame(sLoginStatus.inputUserName, request.username) || !StringUtils.isSame(sLoginStatus.inputPassword, request.password)) {
                        Login.LoginStatus status = (Login.LoginStatus) sLoginStatus.clone();
                        status.inputFactory = request.factoryName;
                        status.inputUserName = request.username;
                        status.inputPassword = request.password;
                        sLoginStatus = status;
                        saveLoginStatus();
                    }
                }
            }
            // True means only that the request was sent; success or failure is reported later
            // through piLoginChanged.
            return true;
        } else {
            // When the request could not be created, loginType and the inputs stay unchanged and
            // listeners are notified anyway.
            if (enableShowToast) {
                ToastUtils.show(R.string.api_error_unknownError);
            }
            piLoginChanged.notifyState(WhatLoginState);
        }
        return false;
    }

    /**
     * 设置是否显示登录提示。
     */
    public static void setEnableShowToast(boolean enableShowToast) {
        LoginManager.enableShowToast = enableShowToast;
    }

    /**
     * 设置登录结果。
     */
    public static boolean setLoginResult(Login.LoginResult result) {
        if (result == null) {
            return false;
        }
        // Change is detected by comparing serialized text rather than individual fields.
        String s = result.toString(false);

        int what = 0;
        synchronized (AppContext.lock) {
            // A type change reports WhatLoginState, and any other content change reports
            // WhatLoginInfo. Identical data returns true without a notification or a save. For
            // example, stored type 2 and a new type 0 give WhatLoginState.
            if (result.loginType != sLoginStatus.loginResult.loginType) {
                what = LoginManager.WhatLoginState;
            } else if (!s.equals(sLoginStatus.loginResult.toString(false))) {
                what = LoginManager.WhatLoginInfo;
            } else {
                return true;
            }
            sLoginStatus.loginResult = result;
        }
        // Listeners are notified outside the lock, after the new result is in place.
        piLoginChanged.notifyState(what);
        // During init the result is only kept in memory, because the files are still being read.
        if (sInitStage >= 2) {
            saveLoginStatus();
        }
        return true;
    }

    /**
     * 设置登录结果。
     */
    public static boolean setLoginResult(String json) {
        // Empty text returns false; text that parses to null also returns false through the
        // overload.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        return setLoginResult(Base.parse(json, Login.LoginResult.class));
    }

    /**
     * 设置登录状态。
     */
    public static boolean setLoginStatus(Login.LoginStatus status) {
        if (status == null) {
            return false;
        }
        String s = status.toString(false);

        int what = 0;
        synchronized (AppContext.lock) {
            if (status.loginResult.loginType != sLoginStatus.loginResult.loginType) {
                what = LoginManager.WhatLoginState;
            } else if (!s.equals(sLoginStatus.toString(false))) {
                what = LoginManager.WhatLoginInfo;
            } else {
                return true;
            }
            sLoginStatus = status;
        }
        piLoginChanged.notifyState(what);
        if (sInitStage >= 2) {
            saveLoginStatus();
        }
        return true;
    }

    /**
     * 保存上一次获取的服务器配置信息。
     */
    public static void saveHelloResult() {
        synchronized (AppContext.lock) {
            // Only one task is pending at a time; calls within the 100 ms delay fold into one
            // write of the latest data.
            if (sAutoSaveHelloRunnable == null) {
                sAutoSaveHelloRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String statusText;
                        synchronized (AppContext.lock) {
                            // The field is cleared and the text copied under the lock, then the
                            // file is written outside it; a save requested during the write
                            // schedules a new task.
                            sAutoSaveHelloRunnable = null;
                            statusText = sHelloResult.toString(false);
                        }
                        String dir = FileUtils.toDirPath(EditorPaths.accountDir + "Local");
                        // ConsumableManager is told only when the directory exists and the write
                        // succeeded.
                        if (FileUtils.createDirs(dir) && FileUtils.writeText(dir + fnHelloResult, statusText, true)) {
                            ConsumableManager.onHelloChanged();
                        }
                    }
                };
                // The task runs on the main handler 100 ms later, unless fini runs it first.
                HandlerUtils.getMainHandler().postDelayed(sAutoSaveHelloRunnable, 100);
            }
        }
    }

    /**
     * 保存登录状态信息。
     */
    public static void saveLoginStatus() {
        synchronized (AppContext.lock) {
            // Uses the same batching as saveHelloResult: one pending task, 100 ms delay, and the
            // latest state read when it runs.
            if (sAutoSaveRunnable == null) {
                sAutoSaveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String userID;
                        String statusText;
                        synchronized (AppContext.lock) {
                            sAutoSaveRunnable = null;
                            // When no login is successful, userID is null and only the global file
                            // is written.
                            userID = getLoginUserID();
                            statusText = sLoginStatus.toString(false);
                        }
                        // The global file is read back by init. The per-user copy under remoteDir
                        // is read by automatic login, getCloudTemplateInfo and
                        // getPrinterFactoryID.
                        FileUtils.saveText(GlobalManager.sPrivatePath + fnLoginStatus, statusText);
                        if (!TextUtils.isEmpty(userID)) {
                            String userDir = FileUtils.toDirPath(EditorPaths.remoteDir + userID);
                            FileUtils.createDirs(userDir);
                            FileUtils.writeText(userDir + fnLoginStatus, statusText, true);
                        }
                    }
                };
                HandlerUtils.getMainHandler().postDelayed(sAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * 返回最近连接的打印机序列号。
     */
    public static String getPrinterSerialNo() {
        // The device name of the last printer serves as its serial number; with no known printer,
        // null is returned.
        DzPrinterInfo info = DzPrinterInfo.getLastPrinterInfo();
        return (info == null) ? null : info.mDeviceName;
    }

    /**
     * 根据打印机序列号返回登录用户信息。
     */
    public static Login.LoginResult getPrinterFactoryID(String serialNo) {
        // First tries the folder named after the factory ID itself, which matches the folder name
        // that types 1 and 5 use. Then it scans all cached users for a result with the same
        // factoryID and returns the first match.
        final String factoryID = ModelManager.getPrinterFactoryID(serialNo);
        if (TextUtils.isEmpty(factoryID)) {
            return null;
        }

        try {
            Login.LoginStatus status = Base.parse(FileUtils.readText(FileUtils.toDirPath(EditorPaths.remoteDir + factoryID) + fnLoginStatus), Login.LoginStatus.class);
            if ((status != null) && (status.loginResult != null)) {
                return status.loginResult;
            }

            for (String id : LabelsManager.listCloudUserIDs()) {
                status = Base.parse(FileUtils.readText(FileUtils.toDirPath(EditorPaths.remoteDir + id) + LoginManager.fnLoginStatus), Login.LoginStatus.class);
                if ((status == null) || (status.loginResult == null)) {
                    continue;
                }
                if (StringUtils.isEqual(factoryID, status.loginResult.factoryID)) {
                    return status.loginResult;
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup is logged, and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上一次调用 {@link #hello()} 函数的日期。
     */
    protected static String sLastHelloDate;

    /**
     * 应用变为可见时检查是否需要重新调用 {@link #hello()}。
     */
    protected static Handler sAutoHelloHandler;

    /**
     * 延迟保存数据到文件的任务。
     */
    protected static Runnable sAutoSaveRunnable;

    /**
     * 延迟保存服务器信息到文件的任务。
     */
    private static Runnable sAutoSaveHelloRunnable;

    /**
     * 与云端交互，保持本机登录的有效性。
     */
    public static boolean hello() {
        Login.HelloRequest request = new Login.HelloRequest();

        // hello is sent even when logged out, with an empty loginID.
        request.loginID = getLoginID();
        if (StringUtils.isBlank(request.loginID)) {
            request.loginID = "";
        }
        request.clientID = getClientID();
        request.clientOS = getClientOS();
        request.clientType = getClientType();
        request.appName = getAppName();
        request.appVersion = getAppVersion();
        request.printerSerialNo = getPrinterSerialNo();

        // The area is added only when a non-blank value is set.
        String area = (String) AppContext.settings.get("area", "");
        if (!StringUtils.isBlank(area)) {
            request.locateAreaName = area;
        }

        synchronized (AppContext.lock) {
            // The date is recorded before the request, so even a failed hello is not repeated by
            // the daily handler until the next day.
            sLastHelloDate = DateTimeUtils.getCurrentTimeIn(DateTimeUtils.DatePattern.Day);
        }

        Request<String> r = ApiResult.request(sCloudURL + "/api/login/hello", request, RequestMethod.GET, Login.HelloResult.class, new ApiResult.Listener<Login.HelloResult>() {
            @Override
            public void onFailed(ApiResult result) {
                // When logged out, failures are ignored.
                if (!isLoginCloud()) {
                    return;
                }

                if (result == null) {
                    return;
                }

                // These four statuses end the session: loginType becomes 0, listeners are told,
                // and the change is saved. Nothing happens when the type is already 0.
                if ((result.statusCode == ApiResult.StatusCode_NeedUpgrade) || (result.statusCode == ApiResult.StatusCode_NoPublicVisit) || (result.statusCode == ApiResult.StatusCode_NeedRelogin) || (result.statusCode == ApiResult.StatusCode_InvalidObj)) {
                    super.onFailed(result);
                    synchronized (AppContext.lock) {
                        Login.LoginResult r = sLoginStatus.loginResult;
                        if (r.loginType != 0) {
                            r.loginType = 0;
                            piLoginChanged.notifyState(WhatLoginState);
                            saveLoginStatus();
                        }
                    }
                }
            }

            @Override
            public void onSucceed(Login.HelloResult r) {
                super.onSucceed(r);

                // The server settings are replaced and saved whether or not anyone is logged in.
                sHelloResult = r;
                PrinterManager.laAllowPattern = r.laAllowPattern;
                saveHelloResult();

                // The tokens reach PrinterManager only when both convert from hex to non-null
                // bytes.
                byte[] hello = HexLogAppender.hexToBytes(r.helloToken);
                byte[] login = HexLogAppender.hexToBytes(r.loginToken);
                if ((hello != null) && (login != null)) {
                    PrinterManager.setTokens(hello, login);
                }

                ProductInfoManager.checkProductVersion(r.biaoQianCaiZhiLieBiaoVersion);

                // Everything below applies only to a successful login.
                if (!isLoginCloud()) {
                    return;
                }

                // 判断是否需要更新标签和模板数据
                if (!StringUtils.isEqual(r.userVersion, sLoginStatus.loginResult.userVersion) || !StringUtils.isEqual(r.modelVersion, sLoginStatus.loginResult.modelVersion) || !StringUtils.isEqual(r.templateVersion, sLoginStatus.loginResult.templateVersion)) {
                    Login.LoginResult result;
                    synchronized (AppContext.lock) {
                        result = sLoginStatus.loginResult;
                        // When versions differ, the loginID is refreshed along with them and all
                        // managers are told.
                        result.loginID = r.loginID;
                        result.userVersion = r.userVersion;
                        result.modelVersion = r.modelVersion;
                        result.templateVersion = r.templateVersion;

                        piLoginChanged.notifyResult(WhatLoginInfo, result);
                        saveLoginStatus();
                    }

                    UserManager.sUserManager.onLoginChanged(result);
                    ModelManager.sModelManager.onLoginChanged(result);
                    LabelsManager.sCloudLabels.onLoginChanged(result);
                    MessageManager.onLoginChanged(result);
                } else if (!StringUtils.isEqual(r.loginID, sLoginStatus.loginResult.loginID)) {
                    synchronized (AppContext.lock) {
                        sLoginStatus.loginResult.loginID = r.loginID;

                        piLoginChanged.notifyResult(WhatLoginInfo, sLoginStatus.loginResult);
                        saveLoginStatus();
                    }
                }
            }
        });

        return r != null;
    }

    /**
     * 客户端软件名称。
     */
    public static String getAppName() {
        return ResourceUtils.getString(R.string.app_name_upload);
    }

    /**
     * 客户端软件版本。
     */
    public static String getAppVersion() {
        // The prefix comes from two RomUtils checks, with "And_" as the fallback, followed by the
        // version name.
        return (RomUtils.isHuaweiMate() ? "HOM_" : RomUtils.isHarmonyOS() ? "HOO_" : "And_") + AppContext.getVersionName(false);
    }

    // 客户端操作系统版本
    public static String getClientOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 返回客户端类型。
     */
    public static String getClientType() {
        return Build.MODEL;
    }

    /**
     * 返回客户端设备的版本信息。
     */
    public static String getClientVersion() {
        // Joins the SDK level and the release string, for example 33 and "13" give "33@13".
        return Build.VERSION.SDK_INT + "@" + getClientOS();
    }

    /**
     * 返回客户端设备的标识。
     */
    public static String getClientID() {
        // When RomUtils gives no marketing name, Build.MODEL is used instead.
        String model = RomUtils.getMarketingName();
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
        StringBuilder sb = new StringBuilder();
        // Produces androidID@display@model@WIDTHxHEIGHT, for example "id@build@model@1080x2400",
        // so the same device gets a different ID if its screen size changes.
        sb.append(AppContext.getAndroidID()).append("@");
        sb.append(Build.DISPLAY).append("@").append(model).append("@");
        return sb.append(dm.widthPixels).append("x").append(dm.heightPixels).toString();
    }
}
