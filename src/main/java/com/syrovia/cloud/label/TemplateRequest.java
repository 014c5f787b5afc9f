/*
 * Calls the cloud template API, deleting a template by ID or uploading template info, both scoped
 * by loginID in the query string. Each passes the optional callback the ApiResult on failure or
 * the typed response on success. Callers must therefore handle both kinds of object.
 */
package com.syrovia.cloud.label;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.OnCompleteCallback;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.ToastUtils;
import com.syrovia.view.ResourceUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import resources.R;

public class TemplateRequest {

    /**
     * 删除标签模板
     */
    public static void deleteTemplateRequest(String loginID, String templateID, final OnCompleteCallback callback) {
        // Builds sCloudURL + "/api/template?loginID=<loginID>&templateID=<templateID>" with both
        // values appended as given.
        StringBuilder sb = new StringBuilder();
        sb.append(LoginManager.sCloudURL);
        sb.append("/api/template?loginID=" );
        sb.append(loginID);
        sb.append("&templateID=");
        sb.append(templateID);
        // Sends DELETE with no parameter map and parses the reply into DeleteTemplateInfo.
        ApiResult.request(sb.toString(), (java.util.Map<String, String>) null, RequestMethod.DELETE, Template.DeleteTemplateInfo.class, new ApiResult.Listener<Template.DeleteTemplateInfo>() {
            @Override
            public void onFailed(ApiResult result) {
                // The default failure handling runs before the callback receives the ApiResult.
                super.onFailed(result);
                if (callback != null) {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onSucceed(Template.DeleteTemplateInfo result) {
                // Unlike upload, success skips super.onSucceed and only forwards the result.
                if (callback != null) {
                    callback.onComplete(result);
                }
            }
        });

    }

    public static void uploadTemplateRequest(Template.UploadTemplateInfo info, String loginID, final OnCompleteCallback callback) {
        // Uses the request overload that takes the info object and no RequestMethod, parsing the
        // reply into UploadTemplateInfo.
        ApiResult.request(LoginManager.sCloudURL + "/api/template?loginID=" + loginID, info, Template.UploadTemplateInfo.class, new ApiResult.Listener<Template.UploadTemplateInfo>() {
            @Override
            public void onFailed(ApiResult result) {
                // NeedRelogin shows the relogin toast instead of the default failure handling; the
                // callback still runs.
                if (result != null && result.statusCode == ApiResult.StatusCode_NeedRelogin) {
                    ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzDataController_api_error_user_status_changed_need_relogin));
                } else {
                    super.onFailed(result);
                }
                if (callback != null) {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onSucceed(Template.UploadTemplateInfo result) {
                // The default success handling runs before the callback receives the parsed
                // result.
                super.onSucceed(result);
                if (callback != null) {
                    callback.onComplete(result);
                }
            }
        });
    }

}
