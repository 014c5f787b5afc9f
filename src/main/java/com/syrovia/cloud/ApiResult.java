/*
 * Wraps server replies shaped as {statusCode, resultInfo} and sends HTTP requests through NoHttp's
 * shared queues. The request overloads turn a Base object or map into string parameters and queue
 * a string request. On HTTP 200 the body goes through parse, and the Listener gets onSucceed with
 * the typed resultInfo, or onFailed with an ApiResult carrying either the server's code or a
 * locally set code (1, 90, 91, 92 or 93). downloadRequest saves the body to a file; a new thread
 * then streams it through downloadParse, deletes the file and reports to the same Listener. By
 * default Listener.onFailed turns codes into localized toasts. VersionItems compares versioned
 * item lists.
 */
package com.syrovia.cloud;

import android.text.TextUtils;

import app.network.NetworkUtil;
import app.network.RequestConfigurer;

import com.alibaba.fastjson.JSONObject;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.AppContext;
import com.syrovia.common.FileUtils;
import com.syrovia.common.Md5Helper;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.view.ResourceUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloud.R;

public class ApiResult {

    /**
     * Either the server's code or one set locally in this class: 1 for a conversion error or
     * unparsable download, 90 to 93 for transport problems.
     */
    public int            statusCode;
    /**
     * On success, an object of the requested class. Otherwise a message string, the raw parsed
     * JSON value, the NoHttp Response, or an exception message, depending on the path that built
     * it.
     */
    public Object         resultInfo;

    // 正常
    public static final int StatusCode_Success                   = 0;

    // 参数错误，或者系统内部逻辑错误
    public static final int StatusCode_Exception                 = 1;
    public static final int StatusCode_ErrorParam                = 2;

    public static final int StatusCode_ServiceMaintenance = 7;
    // 需要升级APP
    public static final int StatusCode_NeedUpgrade               = 9;

    //用户名或密码错误
    public static final int StatusCode_WrongPassword             = 10;

    public static final int StatusCode_NeedFactory               = 11;

    public static final int StatusCode_NoPublicVisit = 12;
    
	// 需要重新登录
	public static final int StatusCode_NeedRelogin               = 19;

	// 对象无效，比如Library或者Label等
	public static final int StatusCode_InvalidObj                = 20;

	public static final int StatusCode_InvalidFile               = 21;

    // 手机号码格式错误
    public static final int StatusCode_InvalidPhoneNumber        = 15;

    // 验证码错误
    public static final int StatusCode_VerificationCodeMismatched = 6;

    // 当前手机号码已经认证过，不需要重新认证。
    public static final int StatusCode_PhoneNumberNotChanged = 24;

    public static final int StatusCode_InvalidCertification        = 29;

    // 用户名已经存在
    public static final int StatusCode_DuplicateName             = 30;

	// 新密码与旧密码一样
	public static final int StatusCode_SamePassword1             = 31;

	// 新密码与旧密码一样
	public static final int StatusCode_SamePassword2             = 32;

	public static final int StatusCode_Registerd             = 33;

    // 邮箱已被注册
	public static final int StatusCode_Email_Registerd             = 34;

    // 邮箱无效
	public static final int StatusCode_InvalidEmail             = 63;

    public static final int StatusCode_InvalidPhoneNuber2            = 61;
    public static final int StatusCode_NotSupportVerifyPhoneNumber   = 62;

    // 验证码超时
    public static final int StatusCode_VerifyCodeTimeout             = 68;

    public static final int StatusCode_InvalidVerifyCode                 = 69;

    public static final int StatusCode_MailboxNotFound           = 96;

    // 自定义的错误信息
    // 网络无效
    public static final int StatusCode_NetNotAvailable           = 90;
    // 网络请求失败
    public static final int StatusCode_NetRequestFailed          = 91;
    // 访问超时
    public static final int StatusCode_RequestTimeout            = 92;
    // 网络错误码
    public static final int StatusCode_NetWrongCode              = 93;

    public static final int StatusCode_OtherError                = 99;

    /**
     * Returns null when the text cannot be parsed, has no statusCode key, or anything throws. On
     * code 0 resultInfo is converted to clazz. For other codes it looks for a readable message: a
     * string value is kept, a map gives its first string-valued "message" key, and top-level
     * Message/MessageDetail keys are formatted into one string.
     */
    public static <T> ApiResult parse(String json, Class<T> clazz) {
        try {
            JSONObject baseReturn = Base.parse(json);
            if (baseReturn == null) return null;
            else if (!baseReturn.containsKey("statusCode")) return null;
            ApiResult result = new ApiResult();
            result.statusCode = baseReturn.getIntValue("statusCode");
            if (result.statusCode == StatusCode_Success) {
                // If resultInfo is absent this stays null. request's onSucceed then reports the
                // reply through onFailed even though its code is 0.
                result.resultInfo = baseReturn.getObject("resultInfo", clazz);
            } else {
                try {
                    Object obj = baseReturn.get("resultInfo");
                    // The raw value is stored first, so when no branch below matches (for example
                    // a number, or a map without a string message), the caller still receives it.
                    // An exception below also leaves this raw value in place.
                    result.resultInfo = obj;
                    if (obj instanceof String) {
                        result.resultInfo = baseReturn.getString("resultInfo");
                    } else if (obj instanceof Map) {
                        Map<String, Object> m = ArrayUtils.castMap(obj, String.class, Object.class);
                        if (m != null) {
                            // Keys match "message" case-insensitively. The first match with a
                            // string value wins, and a non-string "message" value is skipped while
                            // the search goes on.
                            for (String key : m.keySet()) {
                                if (StringUtils.equalsIgnoreCase(key, "message")) {
                                    obj = m.get(key);
                                    if (obj instanceof String) {
                                        result.resultInfo = obj;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (baseReturn.containsKey("Message") || baseReturn.containsKey("MessageDetail")) {
                        // For example, Message "Bad" and no MessageDetail gives "Message:
                        // Bad\nMessageDetail：null", because %s prints null as the word null.
                        result.resultInfo = String.format("Message: %s\nMessageDetail：%s", baseReturn.get("Message"), baseReturn.get("MessageDetail"));
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Base callback that callers subclass. request() sets mRequest before queuing so the callbacks
     * can reach the request, for example to cancel it. downloadRequest never sets it.
     */
    public static class Listener<T> {
        protected Request<String> mRequest;

        public Request<String> getRequest() {
            return mRequest;
        }

        public Listener() {
        }

        // 当请求开始时
        public void onStart() {
        }

        // 当请求成功时执行。result.resultInfo为T类型对象
        public void onSucceed(T result) {
        }

        // 当请求失败时执行。
        public void onFailed(ApiResult result) {
            // Does nothing for a null result, which is what request passes when the body could not
            // be parsed, or when the subclass turns off toasts. A non-empty subclass message is
            // shown as is. Otherwise the code picks a string, and any code not listed gets
            // general_net_error formatted with the code, so a success reply with no resultInfo
            // (code 0) shows that text with 0.
            if (result == null || !needShowErrorToast(result)) return;
            String msg = obtainFailedMessage(result);
            if (StringUtils.isEmpty(msg)) {
                switch (result.statusCode) {
                    case ApiResult.StatusCode_InvalidObj:
                        // 无效的Library或者Label
                        msg = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_obj);
                        break;
                    case ApiResult.StatusCode_InvalidFile:
                        msg = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_file);
                        break;
                    case ApiResult.StatusCode_NeedUpgrade:
                        msg = ResourceUtils.getString(R.string.DzDataController_app_needs_upgrade);
                        break;
                    case ApiResult.StatusCode_WrongPassword:
                        // 用户名或者密码错误
                        msg = ResourceUtils.getString(R.string.DzDataController_api_error_wrong_password);
                        break;
                    case ApiResult.StatusCode_NeedFactory:
                        msg = ResourceUtils.getString(R.string.DzDataController_api_error_need_factory);
                        break;
                    case ApiResult.StatusCode_NoPublicVisit:
                        msg = ResourceUtils.getString(R.string.DzDataController_api_error_no_public_visit);
                        break;
                    case ApiResult.StatusCode_NeedRelogin:
                        // The logout happens only on this path. A subclass that suppresses the
                        // toast or supplies its own message skips it.
                        LoginManager.logout();
                        // 需要重新登录
                        msg = ResourceUtils.getString(R.string.DzDataController_api_error_need_relogin);
                        break;
                    case ApiResult.StatusCode_DuplicateName:
                        msg = ResourceUtils.getString(R.string.DzDataController_api_error_duplicate_name);
                        break;
                    case ApiResult.StatusCode_SamePassword1:
                    case ApiResult.StatusCode_SamePassword2:
                        msg = ResourceUtils.getString(R.string.DzDataController_invalid_password);
                        break;
                    case ApiResult.StatusCode_InvalidCertification:
                        msg = ResourceUtils.getString(R.string.api_error_invalid_certification);
                        break;
                    case ApiResult.StatusCode_InvalidPhoneNuber2:
                        msg = ResourceUtils.getString(R.string.DzDataController_api_error_invalid_phone_number);
                        break;
                    case ApiResult.StatusCode_NetNotAvailable:
                        msg = ResourceUtils.getString(R.string.dzview_msg_not_open_network);
                        break;
                    case ApiResult.StatusCode_RequestTimeout:
                        msg = ResourceUtils.getString(R.string.net_request_timeout);
                        break;
                    case ApiResult.StatusCode_PhoneNumberNotChanged:
                    case ApiResult.StatusCode_NetRequestFailed:
                    case ApiResult.StatusCode_NetWrongCode:
                    default:
                        msg = ResourceUtils.getFormattedString(R.string.general_net_error, result.statusCode);
                        break;
                }
            }
            ToastUtils.showTextNoContext(msg);
        }

        // 是否需要显示网络错误消息框。默认为true
        public boolean needShowErrorToast(ApiResult result) {
            // Override to return false to make onFailed silent for some or all results.
            return true;
        }

        // 获取网络请求失败的消息.
        public String obtainFailedMessage(ApiResult result) {
            // A non-empty return replaces the code-based text in onFailed.
            return null;
        }
    }

    public ApiResult(int _statusCode, Object resultInfo) {
        this.statusCode = _statusCode;
        this.resultInfo = resultInfo;
    }

    public ApiResult() {
    }

    /**
     * Null counts as empty. '@' is appended before the MD5, so null and "" hash to the same value.
     */
    public static String hashPassword(String password) {
        password = (password != null ? password : "") + '@';
        return Md5Helper.md5(password);
    }

    public static class Version extends Base {
        @com.alibaba.fastjson.annotation.JSONField
        public String              version;
    }

    public static abstract class VersionItems<T extends Base.CBase> extends Base {
        @com.alibaba.fastjson.annotation.JSONField
        public String              language;
        @com.alibaba.fastjson.annotation.JSONField
        public String              version;
        @com.alibaba.fastjson.annotation.JSONField
        public String              versionL;
        @com.alibaba.fastjson.annotation.JSONField
        public String              type;
        @com.alibaba.fastjson.annotation.JSONField
        public String              defaultFontName;
        @com.alibaba.fastjson.annotation.JSONField
        public String              defaultFontNameF;

        @com.alibaba.fastjson.annotation.JSONField
        public List<T>              items = new ArrayList<>();

        /**
         * A null other counts as fully changed. Otherwise the result combines a version comparison
         * with the item-list comparison through CBase.union. language, versionL, type and the font
         * fields take no part.
         */
        public CResult compareTo(VersionItems<T> other) {
            if (other == null) return CResult.BothChanged;
            return CBase.union(
                    TextUtils.equals(version, other.version) ? CResult.Equal : CResult.VersionChanged,
                    compareTo(items, other.items)
            );
        }

        /**
         * Null and empty lists count as equal to each other. One empty side or different sizes
         * gives BothChanged. Otherwise items are compared by position: nulls must line up,
         * non-null pairs use CBase.compareTo, and their results are folded with union, returning
         * as soon as the fold reaches BothChanged. For example, [a, b] against [a, null] returns
         * BothChanged at index 1.
         */
        public static <T extends CBase> CResult compareTo(List<T> first, List<T> second) {
            CResult result;
            if (first == null || first.isEmpty()) {
                return (second == null || second.isEmpty()) ? CResult.Equal : CResult.BothChanged;
            } else if (second == null || second.isEmpty()) {
                return CResult.BothChanged;
            } else if (first.size() != second.size()) {
                return CResult.BothChanged;
            } else {
                result = CResult.Equal;
                for (int i = 0; i < first.size(); i++) {
                    T item0 = first.get(i), item1 = second.get(i);
                    CResult ret;
                    if (item0 == null) {
                        // 第0个为空时，第1个也必须为空，否则一定变化了
                        if (item1 != null) return CResult.BothChanged;
                        else continue;
                    } else if (item1 == null) {
                        // 第0个不为空而第1个为空，一定变化了
                        return CResult.BothChanged;
                    } else {
                        ret = item0.compareTo(item1);
                        result = CBase.union(result, ret);
                        if (result == CResult.BothChanged) return result;
                    }
                }
                return result;
            }
        }
    }

    /**
     * Body type that downloadParse reads into resultInfo when a downloaded reply has code 1.
     */
    public static class Exception extends Base {
        @com.alibaba.fastjson.annotation.JSONField
        public String                  message;
        @com.alibaba.fastjson.annotation.JSONField
        public String                  stackTrace;
    }

    public static <T> Request<String> request(String uri, Class<T> clazz, Listener<T> listener) {
        // GET with no parameters.
        return request(uri, (Map<String, String>) null, RequestMethod.GET, clazz, listener);
    }

    public static <T> Request<String> request(String uri, Base requestInfo, Class<T> clazz, Listener<T> listener) {
    	return request(uri, requestInfo, RequestMethod.POST, clazz, listener);
    }

    /**
     * A null requestInfo sends no parameters. Otherwise fieldsToMap flattens its fields into
     * string pairs.
     */
    public static <T> Request<String> request(String uri, Base requestInfo, RequestMethod method, Class<T> clazz, Listener<T> listener) {
        HashMap<String, String> params = null;
        if (requestInfo != null) {
            // 反射修改成全部是字符串的map
            params = new HashMap<>();
            requestInfo.fieldsToMap(params);
        }
        return request(uri, params, method, clazz, listener);
    }

    public static <T> Request<String> request(String uri, Map<String, String> params, Class<T> clazz, Listener<T> listener) {
    	return request(uri, params, RequestMethod.POST, clazz, listener);
    }

    /**
     * Builds a string request, applies the default options, adds the parameters only when there
     * are some, forces network-only caching, and queues it on NoHttp's shared queue. The request
     * is returned so callers can cancel it. If setup throws, null is returned and the listener is
     * never called.
     */
    public static <T> Request<String> request(String uri, Map<String, String> params, RequestMethod method, Class<T> clazz, Listener<T> listener) {

        try {
            Request<String> request = NoHttp.createStringRequest(uri, method);
            RequestConfigurer.applyDefaultOptions(request, true);
            if (params != null && params.size() > 0) {
                request.add(params);
            }

            // 不支持缓存
            request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);

            // Set before queuing so that mRequest is already in place when any callback runs.
            if (listener != null) listener.mRequest = request;
            OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

                @Override
                public void onStart(int what) {
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onFinish(int what) {
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (listener != null) {
                        // A null response or any HTTP code other than 200 gives code 93, with the
                        // Response itself as resultInfo.
                        if (response != null && response.responseCode() == 200) {
                            ApiResult result = parse(response.get(), clazz);
                            // parse returns null for an unreadable body, and that null goes to
                            // onFailed, where the default implementation ignores it without a
                            // toast.
                            if (result != null && result.statusCode == StatusCode_Success) {
                                T resultObj;
                                try {
                                    resultObj = (T) result.resultInfo;
                                    // A code-0 reply whose resultInfo is missing is reported as a
                                    // failure carrying code 0. onSucceed is not called.
                                    if (resultObj == null) listener.onFailed(result);
                                } catch (Throwable e) {
                                    result = new ApiResult(StatusCode_Exception, e.getMessage());
                                    listener.onFailed(result);
                                    resultObj = null;
                                }
                                if (resultObj != null) {
                                    listener.onSucceed(resultObj);
                                }
                            } else {
                                listener.onFailed(result);
                            }
                        } else {
                            ApiResult result = new ApiResult(StatusCode_NetWrongCode, response);
                            listener.onFailed(result);
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    if (listener != null) {
                        // Timeouts map to 92 first. Otherwise a connectivity check chooses 91
                        // (network up, request failed) or 90 (no network). Each carries the
                        // Response as resultInfo.
                        java.lang.Exception e = (response != null ? response.getException() : null);
                        if (e instanceof SocketTimeoutException || e instanceof TimeoutError)
                            listener.onFailed(new ApiResult(StatusCode_RequestTimeout, response));
                        else if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
                            listener.onFailed(new ApiResult(StatusCode_NetRequestFailed, response));
                        } else {
                            listener.onFailed(new ApiResult(StatusCode_NetNotAvailable, response));
                        }
                    }
                }
            };
            RequestQueue requestQueue = NoHttp.getRequestQueueInstance();
            // Every request is queued with what = 1, so the listeners here ignore what.
            requestQueue.add(1, request, onResponseListener);
            return request;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    // 下载文件的返回结果
    public static <T> ApiResult downloadParse(String fileName, Class<T> clazz) {
        // Streams the saved reply instead of loading it whole. Fields other than statusCode and
        // resultInfo are read and skipped. How resultInfo is read depends on statusCode having
        // appeared earlier in the object; if resultInfo comes first, the code is still 0 and it is
        // read as clazz. Any error, including a missing file, gives null.
        try (
                FileReader fileReader = new FileReader(fileName);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                com.alibaba.fastjson.JSONReader reader = new com.alibaba.fastjson.JSONReader(bufferedReader);
        ) {
            ApiResult result                 = new ApiResult();
            reader.startObject();
            while (reader.hasNext()) {
                String field = reader.readString();
                if ("statusCode".equals(field)) {
                    result.statusCode = reader.readInteger();
                } else if ("resultInfo".equals(field)) {
                    if (result.statusCode == StatusCode_Success) {
                        // With a null clazz the generic parsed value is kept, and the caller must
                        // interpret it.
                        if (clazz != null) {
                            result.resultInfo = reader.readObject(clazz);
                        } else {
                            // 由调用者处理返回对象
                            result.resultInfo = reader.readObject();
                        }
                    } else if (result.statusCode == StatusCode_Exception) {
                        result.resultInfo = reader.readObject(Exception.class);
                    } else {
                        // For other failure codes a string message is expected. If reading it as a
                        // string throws, resultInfo stays null.
                        try {
                            result.resultInfo = reader.readString();
                        } catch (Throwable e) {
                            // 不是字符串时忽略
                        }
                    }
                } else {
                    reader.readObject();
                }
            }
            reader.endObject();
            return result;
        } catch (Throwable e) {
            return null;
        }

    }

    public static <T> DownloadRequest downloadRequest(String uri, String downPath, String downFileName, Class<T> clazz,
                                                      ApiResult.Listener<T> listener) {
        // Defaults are no range resume and deletion of any old file with the same name.
        return downloadRequest(uri, downPath, downFileName, false, true, clazz, listener);
    }

    public static <T> DownloadRequest downloadRequest(String uri, String downPath, String downFileName, boolean isRange, boolean isDeleteOld, Class<T> clazz,
                                                      ApiResult.Listener<T> listener) {
        try {
            DownloadRequest     request        = NoHttp.createDownloadRequest(uri, downPath, downFileName, isRange, isDeleteOld);
            RequestConfigurer.applyOptions(request, 60 * 1000, true);
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadError(int what, java.lang.Exception exception) {
                    // 下载错误
                    if (listener != null) {
                        // Uses the same split as request's onFailed (92, then 91 or 90), but
                        // carries the exception message instead of a Response.
                        if (exception instanceof SocketTimeoutException || exception instanceof TimeoutError)
                            listener.onFailed(new ApiResult(StatusCode_RequestTimeout, exception.getMessage()));
                        else if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
                            listener.onFailed(new ApiResult(StatusCode_NetRequestFailed, exception.getMessage()));
                        } else {
                            listener.onFailed(new ApiResult(StatusCode_NetNotAvailable, exception.getMessage()));
                        }
                    }
                }

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {

                }

                @Override
                public void onFinish(int what, String filePath) {
                    if (listener != null) {
                        // Parsing runs on a new thread, so onSucceed and onFailed on this path are
                        // called from that thread. The file is deleted right after parsing,
                        // whatever the outcome.
                        new Thread(() -> {
                            ApiResult result = downloadParse(filePath, clazz);
                            FileUtils.deleteFile(filePath);
                            if (result != null) {
                                // A code-0 reply whose resultInfo is null reaches neither
                                // onSucceed nor onFailed on this path.
                                if (result.statusCode == StatusCode_Success) {
                                    T resultObj;
                                    try {
                                        resultObj = (T) result.resultInfo;
                                    } catch (Throwable e) {
                                        result = new ApiResult(StatusCode_Exception, e.getMessage());
                                        listener.onFailed(result);
                                        resultObj = null;
                                    }

                                    if (resultObj != null) {
                                        listener.onSucceed(resultObj);
                                    }
                                } else {
                                    listener.onFailed(result);
                                }
                            } else {
                                // An unreadable or missing file becomes code 1 with an empty
                                // message.
                                result = new ApiResult(StatusCode_Exception, "");
                                listener.onFailed(result);
                            }
                        }).start();

                    }
                }

                @Override
                public void onCancel(int what) {

                }
            };
            DownloadQueue downloadQueue = NoHttp.getDownloadQueueInstance();
            // Downloads are queued with what = 1 as well.
            downloadQueue.add(1, request, downloadListener);
            return request;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }
}
