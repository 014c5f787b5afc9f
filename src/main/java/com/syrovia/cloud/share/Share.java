/*
 * Builds a share-code request URL from a login ID, a template ID, an app tag and a share type. It
 * sends the URL through ApiResult.request, expecting a ShareInfo JSON body, and passes the outcome
 * to an OnCompleteCallback. requestOneCode and requestMoreCode fix the type to "1" or "2" and
 * delegate to requestCode. ShareInfo holds the fields parsed from the response.
 */
package com.syrovia.cloud.share;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.OnCompleteCallback;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.StringUtils;

import java.util.HashMap;

import scan.camera.StringBuilders;

/**
 *  分享接口定义
 */
public interface Share {
    class ShareRequest {
        /**
         * 请求分享码
         * @param loginID     登录用户名
         * @param templateID  文件唯一ID
         * @param app         应用标识
         * @param type        分享类型，一次性分享（type = 1），多次分享（type = 2）
         * @param callback    ShareInfo回调，如果有错误回调ApiResult，否则回调为ShareInfo
         */
        public void requestCode(String loginID, String templateID, String app, String type, OnCompleteCallback callback) {
            // 请求参数
            HashMap<String, String> headers = new HashMap<>();
            StringBuilder url = new StringBuilder();

            // Query values are appended in the order loginID, templateID, app, type; loginID and
            // templateID are URL-encoded. The headers map stays empty.
            StringBuilders.appendAll(url, LoginManager.sCloudURL, "/api/template/?loginID=", StringUtils.encodeUrl(loginID), "&templateID=");
            // app and type are appended as given, without URL encoding, so they must already be
            // valid in a query string.
            StringBuilders.appendAll(url, StringUtils.encodeUrl(templateID), "&app=", app, "&type=");
            // 分享接口
            url.append(type);

            // 请求数据
            ApiResult.request(url.toString(), headers, ShareInfo.class, new ApiResult.Listener<ShareInfo>() {
                // On failure the callback receives the ApiResult itself. Callers tell failure from
                // success by checking the received Object with instanceof.
                @Override
                public void onFailed(ApiResult error) {
                    super.onFailed(error);
                    // With a null callback the result is dropped once the base listener has
                    // handled it.
                    if (callback != null) {
                        callback.onComplete(error);
                    }
                }

                @Override
                public void onSucceed(ShareInfo result) {
                    super.onSucceed(result);
                    // On success the parsed ShareInfo is passed on as a plain Object.
                    if (callback != null) {
                        callback.onComplete(result);
                    }
                }
            });
        }

        /**
         * 申请一次性分享码
         */
        public void requestOneCode(String loginID, String templateID, String app, OnCompleteCallback callback) {
            // The type values "1" and "2" match the meanings documented on ShareInfo.type, though
            // the request sends them as strings.
            requestCode(loginID, templateID, app, "1", callback);
        }

        /**
         * 申请多次分享码
         */
        public void requestMoreCode(String loginID, String templateID, String app, OnCompleteCallback callback) {
            requestCode(loginID, templateID, app, "2", callback);
        }
    }

    // 分享返回结果
    class ShareInfo extends Base {

        // 下载地址（用户填写）
        @JSONField
        public String downloadURL;

        // 分享地址
        @JSONField
        public String scanURL;

        // 关键字key
        @JSONField
        public String rid;

        // 是否是全局分享码
        @JSONField
        public String globalID;

        // 文档类型
        @JSONField
        public String category;

        // 应用标识
        @JSONField
        public String app;

        // 1：一次性，2：多次分享
        @JSONField
        public int type;
    }
}
