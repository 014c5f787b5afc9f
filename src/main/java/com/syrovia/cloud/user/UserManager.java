/*
 * Caches the user list of the logged-in factory and of a fixed online account, and wraps the cloud
 * user API for verification codes, registration, password and contact resets, and user edits. Two
 * shared instances each hold one User.UserInfos. init seeds the factory instance from the current
 * login and downloads the online list. onLoginChanged and updateUserInfos later reload,
 * version-check and replace the factory list under AppContext.lock. Changes to a held list are
 * persisted through saveUserInfos, which delays the file write by 100 ms on the main handler, and
 * fini flushes the factory instance's pending write. Code-sending, registration and reset results
 * go out as What codes on piUserChanged, failures with a localized message; user edits report
 * through an OnTreatedCallback and then refresh the list or the global login state.
 */
package com.syrovia.cloud.user;

import android.content.Context;
import android.text.TextUtils;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.GlobalManager;
import com.syrovia.cloud.login.Login;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.DirectoryUtils;
import com.syrovia.common.EventNotifier;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import lifecycle.Lifecycle;

import resource.R;

/**
 * Two shared instances exist: sUserManager, keyed by the login's factoryID, and
 * sOnlineUserManager, keyed by onlineLoginID. saveUserInfos picks its file by testing this ==
 * sUserManager, so any other instance saves to the online file. Results reach listeners in one of
 * two ways: as the What codes 1 to 10 fired on piUserChanged, where each failure code carries the
 * toast text as its parameter, or through a per-call OnTreatedCallback.
 */
public class UserManager implements Lifecycle {
    /**
     * 工厂用户设置改变事件器。
     */
    public final static EventNotifier piUserChanged = new EventNotifier();

    /**
     * 发送验证码成功反馈码。
     */
    public final static int WhatSendVarifySuccess = 1;
    /**
     * 发送验证码失败反馈码。
     */
    public final static int WhatSendVarifyFailed = 2;
    /**
     * 用户注册成功反馈码。
     */
    public final static int WhatRegisterSuccess = 3;
    /**
     * 用户注册失败反馈码。
     */
    public final static int WhatRegisterFailed = 4;
    /**
     * 重置密码成功反馈码。
     */
    public final static int WhatResetPasswordSuccess = 5;
    /**
     * 重置密码失败反馈码。
     */
    public final static int WhatResetPasswordFailed = 6;
    /**
     * 修改手机号码成功反馈码。
     */
    public final static int WhatResetPhoneNumberSuccess = 7;
    /**
     * 修改手机号码失败反馈码。
     */
    public final static int WhatResetPhoneNumberFailed = 8;
    /**
     * 修改邮箱成功反馈码。
     */
    public final static int WhatResetEmailNumberSuccess = 9;
    /**
     * 修改邮箱失败反馈码。
     */
    public final static int WhatResetEmailNumberFailed = 10;

    /**
     * 工厂用户设置改变事件回调器接口。
     */
    public interface OnTreatedCallback {
        /**
         * 当接口异步操作开始时，回调此方法。
         */
        void onStart();

        /**
         * 当接口成功操作完成时，回调此方法。
         */
        void onSuccess();

        /**
         * 当接口失败操作完成时，回调此方法。
         *
         * @param result 错误信息。
         */
        void onFailed(Object result);
    }

    /**
     * 初始化全局用户管理器。
     *
     * @param context 应用程序的上下文环境。
     */
    public static void init(Context context) {
        // Seeds sUserManager from whatever login result LoginManager already holds. A null result,
        // login type 0 or an empty factoryID makes this a no-op and leaves the fresh UserInfos
        // created by the field initializer.
        sUserManager.onLoginChanged(LoginManager.getLoginResult());
        // The online list is fetched asynchronously without first reading the online file, so
        // until this request completes sOnlineUserManager holds only its initial UserInfos.
        User.UserInfos.getUserInfos(onlineLoginID, new User.OnComplateRequest() {
            @Override
            public void onComplate(Object result) {
                // Any result that is not a User.UserInfos, null included, is dropped, and the held
                // online list stays as it was.
                if (result instanceof User.UserInfos) {
                    // The save that follows writes to onlineLoginID + fnOnlineUsers, not to a name
                    // built from the downloaded factoryID, because this instance is not
                    // sUserManager.
                    sOnlineUserManager.mUserInfos = (User.UserInfos) result;
                    sOnlineUserManager.saveUserInfos();
                }
            }
        });
    }

    /**
     * 销毁全局用户管理器。
     */
    public static void fini() {
        // Running the runnable while holding AppContext.lock works because Java monitors are
        // reentrant: the runnable takes the same lock again to serialize mUserInfos and clear the
        // field.
        synchronized (AppContext.lock) {
            if (sUserManager.mAutoSaveRunnable != null) {
                // Runs the pending save on the calling thread, so data scheduled less than 100 ms
                // ago reaches disk without waiting for the main handler. Only sUserManager's
                // pending save is flushed here.
                sUserManager.mAutoSaveRunnable.run();
                sUserManager.mAutoSaveRunnable = null;
            }
        }
    }

    /**
     * 获取本地用户信息配置的本地文件名。
     */
    public static final String fnUsers = "_Users.bin";
    /**
     * The factory file is factoryID + fnUsers, so factory "F1" is stored as "F1_Users.bin". The
     * online file is onlineLoginID + this suffix. Both sit directly under
     * GlobalManager.sPrivatePath.
     */
    public static final String fnOnlineUsers = "_OnlineUsers.bin";
    /**
     * Holds the last online user ID as plain text. Its name has no prefix, so each private path
     * has exactly one such file.
     */
    public static final String fnLastUserID = "OnlineLastUserID.bin";
    /**
     * Static fields initialize in text order, so this instance is built before onlineLoginID is
     * set. That is fine because an instance reads onlineLoginID only when it saves, and its field
     * initializers never touch it.
     */
    public static final UserManager sUserManager = new UserManager();

    /**
     * Resolved once, through ResourceUtils, when the class is initialized. Being static final, it
     * keeps that value even if resources or locale change later.
     */
    public static final String onlineLoginID = ResourceUtils.getString(R.string.online_login_id);
    /**
     * Saves to onlineLoginID + fnOnlineUsers because it is not sUserManager. getShownOnlineUsers
     * reads that file rather than this instance's held list.
     */
    public static final UserManager sOnlineUserManager = new UserManager();

    /**
     * 获取最近一次在线用户登录的用户编号。
     */
    public static String getLastUserID() {
        // Returns whatever FileUtils.readString yields for the file written by saveUserID, with no
        // trimming or validation.
        return FileUtils.readString(GlobalManager.sPrivatePath + fnLastUserID);
    }

    /**
     * 保存最近一次在线用户登录的用户编号。
     */
    public static boolean saveUserID(String userID) {
        String path = GlobalManager.sPrivatePath;
        // The directory is created first so the write has a parent to go into. The method returns
        // true only when both steps succeed; a false from either returns false without a retry.
        if (DirectoryUtils.createDirectory(path)) {
            if (FileUtils.writeString(path + fnLastUserID, userID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders users by groupName alone. Users with equal group names keep their input order,
     * because Collections.sort is a stable sort.
     */
    private static Comparator<User.UserInfo> sUserComparator = new Comparator<User.UserInfo>() {
        @Override
        public int compare(User.UserInfo o1, User.UserInfo o2) {
            return StringUtils.compareStrings(o1.groupName, o2.groupName);
        }
    };

    /**
     * 获取所有在线用户信息各国文本。
     */
    public static List<User.UserInfo> getAllOnlineUsers() {
        // In unfiltered mode the language only has to be non-empty. Every non-null online user is
        // returned, whatever its groupNameF.
        return getShownOnlineUsers(AppContext.getAppInfo().langID, false);
    }

    /**
     * 获取可显示在线用户信息。
     */
    public static List<User.UserInfo> getShownOnlineUsers() {
        // Filters by the app's current language.
        return getShownOnlineUsers(AppContext.getAppInfo().langID);
    }

    /**
     * 获取可显示在线用户信息。
     *
     * @param langID 语言类型ID。
     * @return 返回可显示在线用户列表。
     */
    public static List<User.UserInfo> getShownOnlineUsers(String langID) {
        return getShownOnlineUsers(langID, true);
    }

    /**
     * 获取可显示在线用户信息。
     *
     * @param langID 语言类型ID。
     * @return 返回可显示在线用户列表。
     */
    public static List<User.UserInfo> getShownOnlineUsers(String langID, boolean langIDFiltered) {
        // An empty langID returns null even in unfiltered mode, so callers must handle null as
        // well as an empty list.
        if (StringUtils.isEmpty(langID))
            return null;

        // Reads and parses the online file on each call instead of using sOnlineUserManager's held
        // list. A list stored by init therefore shows up here only after the delayed save has
        // written it.
        User.UserInfos userInfos = loadOnlineUserInfos();
        if (userInfos == null)
            return null;

        List<User.UserInfo> users;
        // A missing items list counts as empty in both modes.
        if (userInfos.items == null)
            userInfos.items = new ArrayList<>();
        // Unfiltered mode returns the parsed items list itself, with null entries removed, sorted
        // in place. Each call parses the file anew, so sorting never touches sOnlineUserManager's
        // held list.
        if (!langIDFiltered) {
            users = userInfos.items;
            users.removeAll(Collections.singleton(null));
        } else {
            // Filtered mode builds a new list and leaves the parsed items untouched.
            users = new ArrayList<>();
            for (User.UserInfo userInfo : userInfos.items) {
                if (userInfo == null) {
                    continue;
                }
                String groupNameF = userInfo.groupNameF;
                // Entries with a null or empty groupNameF are skipped in every language, because
                // both branches below sit inside this check.
                if (!StringUtils.isEmpty(groupNameF)) {
                    // Under the Simplified Chinese langID, an entry that carries another
                    // language's prefix, such as "fr=Ventes", is skipped. Only entries without '='
                    // or with this langID's own prefix are added.
                    if (StringUtils.equalsSafe(langID, AppContext.Language.SIMPLIFIED_CHINESE.langID)) {
                        // 简体中文时，没有语言前缀的分组也显示。
                        if (groupNameF.contains("=") && !StringUtils.startsWith(groupNameF, langID + "=")) {
                            continue;
                        }
                        users.add(userInfo);
                        continue;
                    }

                    // Other languages accept only an exact prefix match. With langID "en",
                    // "en=Sales" passes while "Sales" and "fr=Ventes" are skipped. "eng=Sales"
                    // also fails, because the '=' is part of the checked prefix.
                    if (StringUtils.startsWith(groupNameF, langID + "=")) {
                        users.add(userInfo);
                    }
                }
            }
        }

        // The sort key is groupName, while filtering used groupNameF; the two fields are read
        // independently here.
        Collections.sort(users, sUserComparator);
        return users;
    }

    /**
     * 加载注册工厂用户信息配置。
     *
     * @param factoryID 工厂编号。
     * @return 返回注册工厂用户信息配置。
     */
    private static User.UserInfos loadUserInfos(String factoryID) {
        // An empty factoryID yields null before any file access. onLoginChanged treats null as "no
        // local data" and starts from a new UserInfos.
        if (TextUtils.isEmpty(factoryID))
            return null;
        String text = FileUtils.readString(GlobalManager.sPrivatePath + factoryID + fnUsers);
        // Base.parse receives whatever readString returned. A null parse result is handled by the
        // caller in the same way as an empty factoryID.
        return Base.parse(text, User.UserInfos.class);
    }

    private static User.UserInfos loadOnlineUserInfos() {
        // Takes no key argument; the file is always the one named by onlineLoginID.
        String text = FileUtils.readString(GlobalManager.sPrivatePath + onlineLoginID + fnOnlineUsers);
        return Base.parse(text, User.UserInfos.class);
    }

    /**
     * Replaced as a whole by onLoginChanged, updateUserInfos and init, and edited in place by
     * onLoginChanged and onUserDeleted. A pending save serializes whatever object this field holds
     * at the moment it runs.
     */
    private User.UserInfos mUserInfos = new User.UserInfos();

    public User.UserInfos getUserInfos() {
        // The lock guards only the read of the reference. The returned UserInfos is the same
        // object this manager holds, so a caller that modifies it changes what the next save
        // writes.
        synchronized (AppContext.lock) {
            return mUserInfos;
        }
    }

    private void saveUserInfos() {
        String fn;
        // The file is chosen when the save is scheduled. For sUserManager it is the current
        // factoryID + fnUsers; for any other instance it is the online file.
        if (this == sUserManager)
            fn = this.mUserInfos.factoryID + fnUsers;
        else
            fn = onlineLoginID + fnOnlineUsers;
        // The name is frozen in a final local for the runnable, while the text is serialized only
        // when the runnable runs. Edits made inside the 100 ms window are therefore included in
        // the single write.
        final String fileName = fn;
        synchronized (AppContext.lock) {
            // Only one save can be pending at a time. If a runnable is already scheduled, this
            // call adds nothing, and that runnable picks up the latest mUserInfos. Example: three
            // saves within 100 ms produce one write.
            if (mAutoSaveRunnable == null) {
                mAutoSaveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String text;
                        synchronized (AppContext.lock) {
                            // Serializes with toString(false) and clears the field in the same
                            // locked block. A save requested after this point schedules a new
                            // runnable, so that request is not lost.
                            text = mUserInfos.toString(false);
                            mAutoSaveRunnable = null;
                        }
                        // Writing outside the lock keeps disk I/O from holding AppContext.lock.
                        // The write's boolean result is ignored.
                        FileUtils.writeString(GlobalManager.sPrivatePath + fileName, text);
                    }
                };
                // Posted to the main handler, so the write runs on the main thread 100 ms later
                // unless fini runs the same runnable sooner.
                HandlerUtils.getMainHandler().postDelayed(mAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * Non-null exactly while a save is scheduled and has not yet taken its snapshot. It is read
     * and written only under AppContext.lock.
     */
    private Runnable mAutoSaveRunnable = null;

    /**
     * 发送邮箱验证码。
     *
     * @param email        邮箱号码。
     * @param templateCode 验证码模板。
     */
    public void sendEmailVerify(String email, String templateCode) {
        // An empty address returns without a request, and no event fires, so a listener waiting on
        // piUserChanged gets neither success nor failure.
        if (StringUtils.isEmpty(email)) {
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("senderName", ResourceUtils.getString(R.string.DzCommon_email_shown_name));
        param.put("appName", "WDBQP");
        param.put("displayName", ResourceUtils.getString(R.string.app_name));
        param.put("templateCode", templateCode);
        // Sender name, display name and language come from the app's resources and settings;
        // templateCode is passed through as given.
        param.put("language", AppContext.getAppInfo().langID);
        // The address is concatenated straight into the query string, and the remaining fields
        // travel in the param map.
        ApiResult.request(LoginManager.sCloudURL + "/api/WDRegisterCode?email=" + email, param, User.RegisterCodeResult.class,
                new ApiResult.Listener<User.RegisterCodeResult>() {
                    @Override
                    public void onSucceed(User.RegisterCodeResult result) {
                        // Runs the base Listener's success handling before firing
                        // WhatSendVarifySuccess; the RegisterCodeResult is not used otherwise.
                        super.onSucceed(result);
                        piUserChanged.fire(WhatSendVarifySuccess);
                    }

                    @Override
                    public void onFailed(ApiResult result) {
                        // Starts empty, so a null result shows no toast but still fires
                        // WhatSendVarifyFailed with "" as its parameter.
                        String resString = "";

                        if (result != null) {
                            // Maps server status codes to localized messages. The table differs
                            // per method: here 34 means the email is already registered, while 62
                            // reports an already-registered phone.
                            switch (result.statusCode) {
                                case 19:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_user_status_changed_need_relogin);
                                    break;
                                case 20:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_obj);
                                    break;
                                case 34:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_email_number_already_registered);
                                    break;
                                case 24:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_duplicate_name);
                                    break;
                                case 62:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_phone_number_already_registered);
                                    break;
                                case 96:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_mailbox_not_found);
                                    break;
                                case 99:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_frequently);
                                    break;
                                case 63:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_email_number);
                                    break;
                                default:
                                    // Any unlisted code gets general_net_error formatted with the
                                    // number. Example: status 500 yields that text with 500 in it,
                                    // so every non-null result ends with a non-empty message.
                                    resString = ResourceUtils.getStringFormat(R.string.general_net_error, result.statusCode);
                                    break;

                            }
                        }

                        // Only a null result reaches this point with an empty message, so only a
                        // null result skips the toast.
                        if (!StringUtils.isEmpty(resString)) {
                            ToastUtils.showTextNoContext(resString);
                        }

                        // onFailed does not call the base Listener's onFailed, so this toast and
                        // event take the place of its default failure handling.
                        piUserChanged.fireWithParam(WhatSendVarifyFailed, resString);
                    }
                });
    }

    /**
     * Phone counterpart of sendEmailVerify. Only templateCode goes in the body, with no sender,
     * app name or language fields, and the number is appended to the query string.
     */
    public void sendPhoneVerify(String mobile, String templateCode) {
        if (StringUtils.isEmpty(mobile)) {
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("templateCode", templateCode);
        ApiResult.request(LoginManager.sCloudURL + "/api/WDRegisterCode?mobile=" + mobile, param, User.RegisterCodeResult.class,
                new ApiResult.Listener<User.RegisterCodeResult>() {
                    @Override
                    public void onSucceed(User.RegisterCodeResult result) {
                        super.onSucceed(result);
                        piUserChanged.fire(WhatSendVarifySuccess);
                    }

                    @Override
                    public void onFailed(ApiResult result) {
                        String resString = "";

                        if (result != null) {
                            // In this table 62 means the number cannot receive codes and 33 means
                            // it is already registered. The email table uses 62 for the
                            // already-registered case instead.
                            switch (result.statusCode) {
                                case 19:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_user_status_changed_need_relogin);
                                    break;
                                case 20:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_obj);
                                    break;
                                case 24:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_duplicate_name);
                                    break;
                                case 62:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_phone_number_cannot_receive_verificaiton_code);
                                    break;
                                case 33:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_phone_number_already_registered);
                                    break;
                                case 61:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_phone_number);
                                    break;
                                case 99:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_frequently);
                                    break;
                                default:
                                    resString = ResourceUtils.getStringFormat(R.string.general_net_error, result.statusCode);
                                    break;

                            }
                        }

                        if (!StringUtils.isEmpty(resString)) {
                            ToastUtils.showTextNoContext(resString);
                        }
                        // Fires even for a null result, with "" as the parameter, so listeners
                        // always hear about the failure.
                        piUserChanged.fireWithParam(WhatSendVarifyFailed, resString);
                    }
                });
    }

    /**
     * Registers an account keyed by this device: the unique device ID is sent both as the loginID
     * query value and as uniDevID in the POST body. Inputs are not checked for emptiness; problems
     * come back as server status codes.
     */
    public void registerByEmailVerifyCode(String userEmail, String verifyCode, String managePassword) {
        String uniDevID = AppContext.getUniqueDeviceID();

        HashMap<String, String> param = new HashMap<>();
        param.put("userEmail", userEmail);
        param.put("managePassword", managePassword);
        param.put("verifyCode", verifyCode);
        param.put("uniDevID", uniDevID);
        ApiResult.request(LoginManager.sCloudURL + "/api/user?loginID=" + AppContext.getUniqueDeviceID(), param, RequestMethod.POST, User.RegisterUserInfo.class,
                new ApiResult.Listener<User.RegisterUserInfo>() {
                    @Override
                    public void onSucceed(User.RegisterUserInfo result) {
                        // Fires WhatRegisterSuccess without calling the base onSucceed and without
                        // storing the returned RegisterUserInfo, so nothing is cached locally.
                        piUserChanged.fire(WhatRegisterSuccess);
                    }

                    @Override
                    public void onFailed(ApiResult result) {
                        String resString = "";

                        if (result != null) {
                            // Here 99 maps to the generic other-error message instead of the
                            // too-frequent message used when sending codes, and 31 and 32 both
                            // mean an invalid password.
                            switch (result.statusCode) {
                                case 19:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_user_status_changed_need_relogin);
                                    break;
                                case 20:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_obj);
                                    break;
                                case 34:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_email_number_already_registered);
                                    break;
                                case 30:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_duplicate_name);
                                    break;
                                case 69:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_incorrectly);
                                    break;
                                case 68:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_timeout);
                                    break;
                                case 63:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_email_number);
                                    break;
                                case 96:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_mailbox_not_found);
                                    break;
                                case 99:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_other_error);
                                    break;
                                case 31:
                                case 32:
                                    resString = ResourceUtils.getString(R.string.DzDataController_invalid_password);
                                    break;
                                default:
                                    resString = ResourceUtils.getStringFormat(R.string.general_net_error, result.statusCode);
                                    break;

                            }
                        }

                        if (!StringUtils.isEmpty(resString)) {
                            ToastUtils.showTextNoContext(resString);
                        }

                        // The failure event carries the same text that was toasted, so a listener
                        // can show it again without mapping codes itself.
                        piUserChanged.fireWithParam(WhatRegisterFailed, resString);
                    }

                    // Overridden with an empty body, so whatever the base Listener does when a
                    // request starts is skipped for registration.
                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Same flow as registerByEmailVerifyCode with userPhone in place of userEmail. Its error table
     * leaves out the email codes 34, 63 and 96, and 99, and maps 61 to an invalid phone number.
     */
    public void registerByPhoneVerifyCode(String userPhone, String verifyCode, String managePassword) {
        String uniDevID = AppContext.getUniqueDeviceID();

        HashMap<String, String> param = new HashMap<>();
        param.put("userPhone", userPhone);
        param.put("managePassword", managePassword);
        param.put("verifyCode", verifyCode);
        param.put("uniDevID", uniDevID);
        ApiResult.request(LoginManager.sCloudURL + "/api/user?loginID=" + AppContext.getUniqueDeviceID(), param, RequestMethod.POST, User.RegisterUserInfo.class,
                new ApiResult.Listener<User.RegisterUserInfo>() {
                    @Override
                    public void onSucceed(User.RegisterUserInfo result) {
                        piUserChanged.fire(WhatRegisterSuccess);
                    }

                    @Override
                    public void onFailed(ApiResult result) {
                        String resString = "";

                        if (result != null) {
                            switch (result.statusCode) {
                                case 19:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_user_status_changed_need_relogin);
                                    break;
                                case 20:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_obj);
                                    break;
                                case 30:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_duplicate_name);
                                    break;
                                case 69:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_incorrectly);
                                    break;
                                case 61:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_phone_number);
                                    break;
                                case 68:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_timeout);
                                    break;
                                case 31:
                                case 32:
                                    resString = ResourceUtils.getString(R.string.DzDataController_invalid_password);
                                    break;
                                default:
                                    resString = ResourceUtils.getStringFormat(R.string.general_net_error, result.statusCode);
                                    break;

                            }
                        }

                        if (!StringUtils.isEmpty(resString)) {
                            ToastUtils.showTextNoContext(resString);
                        }

                        piUserChanged.fireWithParam(WhatRegisterFailed, resString);
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Resets a password identified by phone number and verification code. The device ID goes in
     * the query string, and passwordType is forwarded as given.
     */
    public void resetPasswordByVerifyCode(String userPhone, String verifyCode, String passwordType, String newPassword) {
        HashMap<String, String> param = new HashMap<>();
        param.put("userPhone", userPhone);
        param.put("verifyCode", verifyCode);
        param.put("passwordType", passwordType);
        param.put("newPassword", newPassword);
        String uniDevID = AppContext.getUniqueDeviceID();
        ApiResult.request(LoginManager.sCloudURL + "/api/user?uniDevID=" + uniDevID, param, RequestMethod.PUT, User.ResetPasswordResult.class,
                new ApiResult.Listener<User.ResetPasswordResult>() {
                    @Override
                    public void onSucceed(User.ResetPasswordResult result) {
                        // Only the event fires; the login status is not touched. revisePassword,
                        // by contrast, stores the new password in the login status.
                        piUserChanged.fire(WhatResetPasswordSuccess);
                    }

                    @Override
                    public void onFailed(ApiResult result) {
                        String resString = "";

                        if (result != null) {
                            switch (result.statusCode) {
                                case 19:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_user_status_changed_need_relogin);
                                    break;
                                case 20:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_obj);
                                    break;
                                case 69:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_incorrectly);
                                    break;
                                case 61:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_phone_number);
                                    break;
                                case 68:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_timeout);
                                    break;
                                case 31:
                                case 32:
                                    resString = ResourceUtils.getString(R.string.DzDataController_invalid_password);
                                    break;
                                default:
                                    resString = ResourceUtils.getStringFormat(R.string.general_net_error, result.statusCode);
                                    break;

                            }
                        }

                        if (!StringUtils.isEmpty(resString)) {
                            ToastUtils.showTextNoContext(resString);
                        }
                        piUserChanged.fireWithParam(WhatResetPasswordFailed, resString);
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Changes the phone of the user named by loginID and userID. userPhone is final because the
     * success handler writes it into the global login result.
     */
    public void resetPhoneNumberByVerifyCode(String loginID, String userID, final String userPhone, String verifyCode) {
        HashMap<String, String> param = new HashMap<>();
        param.put("userPhone", userPhone);
        param.put("verifyCode", verifyCode);
        ApiResult.request(LoginManager.sCloudURL + "/api/user?loginID=" + loginID + "&userID=" + userID, param, RequestMethod.PUT, User.FactoryUserInfo.class,
                new ApiResult.Listener<User.FactoryUserInfo>() {
                    @Override
                    public void onSucceed(User.FactoryUserInfo result) {
                        // 使用最新手机号更新登录账号数据到全局登录结果。
                        Login.LoginResult loginResult = (Login.LoginResult) LoginManager.getLoginResult().clone();
                        // The field is set on the object returned by clone(), and that object is
                        // handed to setLoginResult, so the change is published through
                        // LoginManager. The server's FactoryUserInfo is not read.
                        loginResult.userPhone = userPhone;
                        LoginManager.setLoginResult(loginResult);
                        piUserChanged.fire(WhatResetPhoneNumberSuccess);
                    }

                    @Override
                    public void onFailed(ApiResult result) {
                        String resString = "";

                        if (result != null) {
                            // Only 19, 20, 61, 68 and 69 get specific messages here. Code 33,
                            // which sendPhoneVerify reports as already registered, falls to the
                            // generic message with its number.
                            switch (result.statusCode) {
                                case 19:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_user_status_changed_need_relogin);
                                    break;
                                case 20:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_obj);
                                    break;
                                case 61:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_phone_number);
                                    break;
                                case 68:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_timeout);
                                    break;
                                case 69:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_incorrectly);
                                    break;
                                default:
                                    resString = ResourceUtils.getStringFormat(R.string.general_net_error, result.statusCode);
                                    break;

                            }
                        }

                        if (!StringUtils.isEmpty(resString)) {
                            ToastUtils.showTextNoContext(resString);
                        }
                        piUserChanged.fireWithParam(WhatResetPhoneNumberFailed, resString);
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Email counterpart of resetPhoneNumberByVerifyCode. On success the new address is written
     * into a cloned login result and published.
     */
    public void resetEmailNumberByVerifyCode(String loginID, String userID, final String userEmail, String verifyCode) {

        HashMap<String, String> param = new HashMap<>();
        param.put("userEmail", userEmail);
        param.put("verifyCode", verifyCode);
        ApiResult.request(LoginManager.sCloudURL + "/api/user?loginID=" + loginID + "&userID=" + userID, param, RequestMethod.PUT, User.FactoryUserInfo.class,
                new ApiResult.Listener<User.FactoryUserInfo>() {
                    @Override
                    public void onSucceed(User.FactoryUserInfo result) {
                        // 使用最新邮箱号码更新登录账号数据到全局登录结果。
                        Login.LoginResult loginResult = (Login.LoginResult) LoginManager.getLoginResult().clone();
                        loginResult.userEmail = userEmail;
                        LoginManager.setLoginResult(loginResult);
                        piUserChanged.fire(WhatResetEmailNumberSuccess);
                    }

                    @Override
                    public void onFailed(ApiResult result) {
                        String resString = "";

                        if (result != null) {
                            // This table covers the email codes 34, 63 and 96 and, as in
                            // registration, maps 99 to the generic other-error message.
                            switch (result.statusCode) {
                                case 19:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_user_status_changed_need_relogin);
                                    break;
                                case 20:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_obj);
                                    break;
                                case 34:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_email_number_already_registered);
                                    break;
                                case 96:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_mailbox_not_found);
                                    break;
                                case 99:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_other_error);
                                    break;
                                case 69:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_incorrectly);
                                    break;
                                case 63:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_email_number);
                                    break;
                                case 68:
                                    resString = ResourceUtils.getString(R.string.DzDataController_api_error_sending_verification_timeout);
                                    break;
                                default:
                                    resString = ResourceUtils.getStringFormat(R.string.general_net_error, result.statusCode);
                                    break;

                            }
                        }

                        if (!StringUtils.isEmpty(resString)) {
                            ToastUtils.showTextNoContext(resString);
                        }

                        piUserChanged.fireWithParam(WhatResetEmailNumberFailed, resString);
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * 登录账号数据改变。
     *
     * @param result 新的登录信息。
     * @return 总是返回 false。
     */
    public boolean onLoginChanged(final Login.LoginResult result) {
        // Returns false on every path, including the ignored ones, so the value cannot serve as a
        // changed flag.
        if (result == null || result.loginType == 0) {
            // 没有登录结果或登录类型为 0 时直接忽略。
            return false;
        }

        if (TextUtils.isEmpty(result.factoryID)) {
            // 如果没有注册工厂信息，直接忽略。
            return false;
        }

        boolean isChanged = false;

        boolean needUpdate;
        synchronized (AppContext.lock) {
            // A different factoryID means the held list belongs to another account, so it is
            // replaced by that factory's file, or by defaults when the file is missing or
            // unparsable. With matching IDs no disk access happens and only the version check
            // runs.
            if (!StringUtils.equalsSafe(result.factoryID, mUserInfos.factoryID)) {
                mUserInfos = loadUserInfos(result.factoryID); // 尝试读取本地数据作为初值。
                // Each default that is filled in sets isChanged, so the repaired data is written
                // back by saveUserInfos once the lock is released.
                if (mUserInfos == null) {
                    mUserInfos = new User.UserInfos();
                    isChanged = true;
                }
                if (mUserInfos.items == null) {
                    mUserInfos.items = new ArrayList<>();
                    isChanged = true;
                }
                // An empty stored factoryID adopts the login's factoryID; a non-empty one read
                // from the file is left as read.
                if (TextUtils.isEmpty(mUserInfos.factoryID)) {
                    mUserInfos.factoryID = result.factoryID;
                    isChanged = true;
                }
                // Event 52 fires whenever the held factory changes, even when the data came
                // straight from disk and nothing is saved, and it fires while AppContext.lock is
                // held.
                LoginManager.piLoginChanged.fire(52);
            }

            // version tracks what the server last reported for this factory, and versionL the
            // version of the data actually downloaded. A new userVersion is adopted and saved
            // before any download.
            if (!StringUtils.equalsSafe(mUserInfos.version, result.userVersion)) {
                isChanged = true;
                mUserInfos.version = result.userVersion; // 更新到登录返回的新版本号。
            }

            // Example: the file has version "3" and versionL "3", and the login reports "4".
            // version becomes "4", the file is saved, and needUpdate is true, so the list is
            // downloaded. After that download sets versionL to "4", a later login reporting "4"
            // skips the download.
            needUpdate = !StringUtils.equalsSafe(mUserInfos.version, mUserInfos.versionL);
        }

        // Saving and updating run after the lock is released: saveUserInfos takes the lock itself,
        // and updateUserInfos starts an asynchronous request.
        if (isChanged) {
            saveUserInfos();
        }

        if (needUpdate) {
            updateUserInfos();
        }

        return false;
    }

    /**
     * Downloads the current login's user list and installs it only if it is still relevant and
     * different. With an empty login ID nothing happens, and no event 52 follows.
     */
    public void updateUserInfos() {
        final String loginID = LoginManager.getLoginID();
        if (TextUtils.isEmpty(loginID)) {
            return;
        }

        // Captured before the request so the completion handler can detect that a different
        // factory logged in meanwhile.
        final String factoryID = LoginManager.getLoginFactoryID();

        // The completion arrives asynchronously. A result that is not a UserInfos, null included,
        // leaves the held list unchanged and fires nothing.
        User.UserInfos.getUserInfos(loginID, new User.OnComplateRequest() {
            @Override
            public void onComplate(Object result) {
                if (result instanceof User.UserInfos) {
                    User.UserInfos userInfos = (User.UserInfos) result;

                    synchronized (AppContext.lock) {
                        // Stale responses are dropped. Example: a request started under factory
                        // "F1" that completes after the login switched to "F2" is ignored, so F2's
                        // list is not overwritten.
                        if (!StringUtils.equalsSafe(factoryID, LoginManager.getLoginFactoryID())) {
                            return; // 如果期间登录信息被改变，忽略此次网络访问返回数据。
                        }

                        // The downloaded object is stamped with the captured factoryID so
                        // saveUserInfos names the file after it. versionL is set to version to
                        // mark the data as current, which is the pair onLoginChanged compares.
                        userInfos.factoryID = factoryID;
                        userInfos.versionL = userInfos.version; // 更新本地版本号到下载数据的版本。
                        // The comparison is made on the toString() form of both objects, after the
                        // stamping above. Equal text means no assignment, save or event.
                        if (StringUtils.equals(userInfos.toString(), mUserInfos.toString())) {
                            return; // 如果下载数据没有变化，则不需要通知更新。
                        }

                        mUserInfos = userInfos;
                    }

                    // Save and event 52 happen after the lock is left, once the new list is
                    // already installed in mUserInfos.
                    saveUserInfos();
                    LoginManager.piLoginChanged.fire(52);
                }
            }
        });
    }

    /**
     * 创建用户。
     *
     * @param loginID 登录编号。
     * @param username 用户唯一名称。
     * @param userPhone 用户手机号码。
     * @param groupName 分组名称。
     * @param userPassword 用户登录密码。
     * @param managePassword 用户操作密码。
     * @param userFlag 用户权限掩码。
     * @param callback 操作反馈对象。
     */
    public void createNewUser(String loginID, String username, String userPhone, String groupName, String userPassword, String managePassword, int userFlag,
                              final OnTreatedCallback callback) {
        // 发起服务器创建用户请求。
        HashMap<String, String> param = new HashMap();
        // All fields go in the POST body, loginID included; deleteUser and reviseUserName put
        // loginID and userID in the query string instead. userFlag is sent as decimal text, so 5
        // becomes "5".
        param.put("loginID", loginID);
        param.put("username", username);
        param.put("userPhone", userPhone);
        param.put("groupName", groupName);
        param.put("userPassword", userPassword);
        param.put("managePassword", managePassword);
        param.put("userFlag", "" + userFlag);

        ApiResult.request(LoginManager.sCloudURL + "/api/user/", param, RequestMethod.POST, User.FactoryUserInfo.class, new ApiResult.Listener<User.FactoryUserInfo>() {
            // Forwards the start of the request, so OnTreatedCallback.onStart fires when the
            // request begins.
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                // The base Listener's failure handling runs first, then the callback receives the
                // ApiResult unchanged.
                super.onFailed(result);

                // 操作失败。
                if (callback != null) {
                    callback.onFailed(result);
                }
            }

            @Override
            public void onSucceed(User.FactoryUserInfo result) {
                // The callback fires before the list refresh starts, so the new user is not yet in
                // the held list at onSuccess; it arrives later with event 52 if the download
                // differs.
                if (callback != null) {
                    callback.onSuccess();
                }

                updateUserInfos();
            }
        });
    }

    /**
     * Sends a DELETE with loginID and userID in the query string and no body. userID is final
     * because onUserDeleted needs it after success.
     */
    public void deleteUser(String loginID, final String userID, final OnTreatedCallback callback) {
        // 发起服务器删除用户请求。
        HashMap<String, String> param = null;

        ApiResult.request(LoginManager.sCloudURL + "/api/user?loginID=" + loginID + "&userID=" + userID, param, RequestMethod.DELETE, User.FactoryUserInfo.class, new ApiResult.Listener<User.FactoryUserInfo>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);

                // 操作失败。
                if (callback != null) {
                    callback.onFailed(result);
                }
            }

            @Override
            public void onSucceed(User.FactoryUserInfo result) {
                if (callback != null) {
                    callback.onSuccess();
                }

                // The local list is trimmed directly instead of being downloaded again, and the
                // version fields are left as they were.
                onUserDeleted(userID);
            }
        });
    }

    /**
     * 用户删除事件。
     *
     * @param userID 删除用户编号。
     */
    private void onUserDeleted(String userID) {
        // An empty userID returns without changes, and so does a null or empty list; in both cases
        // there is no save and no event.
        if (StringUtils.isEmpty(userID))
            return;

        List<User.UserInfo> users = mUserInfos.items;
        if (users != null && users.size() > 0) {
            ArrayList<User.UserInfo> newUsers = new ArrayList<>();
            // Builds a new list of every non-null entry whose userID differs. Null entries are
            // dropped too, and every entry with the matching userID is removed, not only the
            // first.
            for (User.UserInfo info : users) {
                if (info != null) {
                    if (!StringUtils.equals(info.userID, userID)) {
                        newUsers.add(info);
                    }
                }
            }

            // The items list is swapped as a whole, so a reader still holding the old list keeps
            // seeing the deleted user, while the next save writes the new one.
            mUserInfos.items = newUsers;
            saveUserInfos();

            // 通知用户列表已改变。
            LoginManager.piLoginChanged.fire(52);
        }
    }

    /**
     * Changes one of a user's passwords, with every field in the PUT body. passwordType is sent as
     * decimal text, so 2 becomes "2".
     */
    public void revisePassword(final String loginID, final String userID, final int passwordType, final String oldPassword, final String newPassword, final OnTreatedCallback callback) {
        // 发起服务器修改密码请求。
        HashMap<String, String> param = new HashMap();
        param.put("loginID", loginID);
        param.put("userID", userID);
        param.put("passwordType", "" + passwordType);
        param.put("oldPassword", oldPassword);
        param.put("newPassword", newPassword);

        ApiResult.request(LoginManager.sCloudURL + "/api/user/", param, RequestMethod.PUT, User.FactoryUserInfo.class, new ApiResult.Listener<User.FactoryUserInfo>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                // WrongPassword shows the wrong-old-password message instead of the default failure
                // handling. The callback receives the result either way.
                if (result != null && result.statusCode == ApiResult.StatusCode_WrongPassword) {
                    ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzDataController_api_error_wrong_old_password));
                } else {
                    super.onFailed(result);
                }

                if (callback != null) {
                    callback.onFailed(result);
                }
            }

            @Override
            public void onSucceed(User.FactoryUserInfo result) {
                if (callback != null) {
                    callback.onSuccess();
                }

                // 使用最新用户编号和密码更新登录状态信息。
                Login.LoginStatus loginStatus = (Login.LoginStatus) LoginManager.getLoginStatus().clone();
                // The loginID returned by the server replaces the held one, and newPassword
                // becomes the login status's input password, before setLoginStatus publishes the
                // clone.
                loginStatus.loginResult.loginID = result.loginID; // 新的用户编号。
                loginStatus.inputPassword = newPassword; // 新的用户密码。
                LoginManager.setLoginStatus(loginStatus);
                // updateUserInfos runs only after setLoginStatus has been called with the new
                // loginID.
                updateUserInfos();
            }
        });
    }

    /**
     * 重置用户权限。
     *
     * @param loginID     登录编号。
     * @param userID      被修改用户编号。
     * @param addUserFlag 用户添加权限掩码字符串。
     * @param delUserFlag 用户删除权限掩码字符串。
     * @param callback    操作反馈对象。
     */
    public void reviseUserFlag(final String loginID, final String userID, final String addUserFlag, final String delUserFlag, final OnTreatedCallback callback) {
        // 发起服务器修改用户权限请求。
        HashMap<String, String> param = new HashMap();
        // The add and remove masks are strings forwarded unchanged, with both IDs in the body;
        // their format is not checked here.
        param.put("loginID", loginID);
        param.put("userID", userID);
        param.put("addUserFlag", addUserFlag);
        param.put("delUserFlag", delUserFlag);

        ApiResult.request(LoginManager.sCloudURL + "/api/user/", param, RequestMethod.PUT, User.FactoryUserInfo.class, new ApiResult.Listener<User.FactoryUserInfo>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);

                // 修改失败。
                if (callback != null) {
                    callback.onFailed(result);
                }
            }

            @Override
            public void onSucceed(User.FactoryUserInfo result) {
                if (callback != null) {
                    callback.onSuccess();
                }

                // Refreshes the held list so the changed flags appear once the download arrives.
                updateUserInfos();
            }
        });
    }

    /**
     * 重置用户信息。
     *
     * @param loginID           登录编号。
     * @param userID            用户编号
     * @param username          用户名称。
     * @param userPhone         用户手机号码。
     * @param userEmail         用户邮箱号码。
     * @param groupName         分组名称。
     * @param callback          操作反馈对象。
     */
    public void reviseUserName(final String loginID, final String userID, final String username, final String userPhone, final String userEmail, final String groupName, final OnTreatedCallback callback) {
        // 发起服务器修改用户名称请求。
        HashMap<String, String> param = new HashMap();
        // loginID and userID travel in the query string, and only the four profile fields go in
        // the body; each field is put even when null.
        param.put("username", username);
        param.put("userPhone", userPhone);
        param.put("userEmail", userEmail);
        param.put("groupName", groupName);

        ApiResult.request(LoginManager.sCloudURL + "/api/user?loginID=" + loginID + "&userID=" + userID, param, RequestMethod.PUT, User.FactoryUserInfo.class, new ApiResult.Listener<User.FactoryUserInfo>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);

                // 修改失败。
                if (callback != null) {
                    callback.onFailed(result);
                }
            }

            @Override
            public void onSucceed(User.FactoryUserInfo result) {
                // 使用最新用户编号和用户名称更新登录状态信息。
                Login.LoginStatus loginStatus = (Login.LoginStatus) LoginManager.getLoginStatus().clone();
                loginStatus.loginResult.loginID = result.loginID; // 新的用户编号。
                // inputUserName takes the new username, so the published login status matches the
                // renamed account.
                loginStatus.inputUserName = username; // 新的用户名称。
                LoginManager.setLoginStatus(loginStatus);
                // 更新本地数据。
                updateUserInfos();

                // Unlike the other edit methods, the callback fires last, after the login status
                // is published and the list refresh has started.
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 修改默认注册工厂用户。
     *
     * @param loginID        登录编号。
     * @param userID         用户编号。
     * @param defaultUser    默认注册工厂用户编号。
     * @param callback       操作反馈对象。
     */
    public void reviseFactoryDefaultUser(final String loginID, final String userID, final String defaultUser, final OnTreatedCallback callback) {
        // 发起服务器修改默认注册工厂用户请求。
        HashMap<String, String> param = new HashMap();
        param.put("loginID", loginID);
        param.put("userID", userID);
        param.put("defaultUser", defaultUser);

        ApiResult.request(LoginManager.sCloudURL + "/api/user/", param, RequestMethod.PUT, User.FactoryUserInfo.class, new ApiResult.Listener<User.FactoryUserInfo>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);

                // 修改失败。
                if (callback != null) {
                    callback.onFailed(result);
                }
            }

            @Override
            public void onSucceed(User.FactoryUserInfo result) {
                if (callback != null) {
                    callback.onSuccess();
                }

                // The global login result's defaultUser is updated only when the server returned a
                // body; the callback has already fired either way.
                if(result != null) {
                    // 更新登录状态信息。
                    Login.LoginResult loginResult = (Login.LoginResult) LoginManager.getLoginResult().clone();
                    loginResult.defaultUser = result.defaultUser;
                    LoginManager.setLoginResult(loginResult);
                }
            }
        });
    }

    /**
     * 重置用户流程控制操作权限。
     *
     * @param loginID        登录编号。
     * @param userID         用户编号。
     * @param addFactoryFlag 用户添加流程控制操作权限掩码。
     * @param delFactoryFlag 用户删除流程控制操作权限掩码。
     * @param callback       操作反馈对象。
     */
    public void reviseFactoryFlag(final String loginID, final String userID, final int delFactoryFlag, final int addFactoryFlag, final OnTreatedCallback callback) {
        // 发起服务器修改流程控制操作权限请求。
        HashMap<String, String> param = new HashMap();
        // The signature takes delFactoryFlag before addFactoryFlag, so positional callers must
        // pass the removal mask third and the addition mask fourth. Both masks are sent as decimal
        // text, for example 6 as "6".
        param.put("loginID", loginID);
        param.put("userID", userID);
        param.put("addFactoryFlag", "" + addFactoryFlag);
        param.put("delFactoryFlag", "" + delFactoryFlag);

        ApiResult.request(LoginManager.sCloudURL + "/api/user/", param, RequestMethod.PUT, User.FactoryUserInfo.class, new ApiResult.Listener<User.FactoryUserInfo>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);

                // 修改失败。
                if (callback != null) {
                    callback.onFailed(result);
                }
            }

            @Override
            public void onSucceed(User.FactoryUserInfo result) {
                // Unlike the other edit methods, this also runs the base Listener's success
                // handling before the callback.
                super.onSucceed(result);

                if (callback != null) {
                    callback.onSuccess();
                }

                if(result != null) {
                    // 更新登录状态信息。
                    Login.LoginResult loginResult = (Login.LoginResult) LoginManager.getLoginResult().clone();
                    // Only factoryFlag is copied from the response into a cloned login result, and
                    // the user list is not refreshed here.
                    loginResult.factoryFlag = result.factoryFlag;
                    LoginManager.setLoginResult(loginResult);
                }
            }
        });
    }
}
