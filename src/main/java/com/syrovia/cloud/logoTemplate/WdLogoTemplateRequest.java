/*
 * Wraps the two cloud calls behind the logo catalogue, both sent as GET requests through
 * ApiResult.request against sCloudURL. One returns only the catalogue version and the other
 * returns the full LogoInfos. Each listener first runs the base ApiResult.Listener handling, then
 * forwards to the caller's callback, which may be null. WdLogoTemplateManager calls the version
 * request first and the list request only when the version has changed.
 */
package com.syrovia.cloud.logoTemplate;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.GlobalManager;
import com.syrovia.common.k1_2;
import com.syrovia.common.z_2;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.HashMap;

import s6.b_2;

public class WdLogoTemplateRequest {

    /**
     * Read through z_2.k using b_2.p_2.cloud_url and a built-in fallback, both passed through
     * k1_2.y0. The manager also uses it as the base URL for logo file downloads.
     */
    public static final String sCloudURL = k1_2.y0(z_2.k(b_2.p_2.cloud_url, k1_2.y0("https://cloud.example:3643")));

    /**
     * 获取logo模板数据库版本号
     *
     * @param webAPI   作为loginID参数传递的WebAPI标识
     * @param language 语言
     * @param callback 获取模板数据库版本号的回调
     */
    public void downloadLogoListVersionWithWebApi(String webAPI, String language, final OnGetLogoVersionCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginID", webAPI);
        params.put("language", language);

        ApiResult.request(sCloudURL + "/api/version/logo", params, RequestMethod.GET, ApiResult.Version.class,
                new ApiResult.Listener<ApiResult.Version>() {

                    @Override
                    public void onFailed(ApiResult result) {
                        super.onFailed(result);
                        if (callback != null) callback.onFailed(result);
                    }

                    @Override
                    public void onSucceed(ApiResult.Version result) {
                        super.onSucceed(result);
                        // A null result is reported as an empty version string rather than null,
                        // which the manager's equality check treats as a change unless the local
                        // version is also empty.
                        if (callback != null) callback.onSuccess(result != null ? result.version : "");
                    }
                }
        );
    }

    /**
     * 获取logo模板数据库信息
     *
     * @param webAPI   作为loginID参数传递的WebAPI标识
     * @param language 语言
     * @param callback 获取模板数据库信息的回调
     */
    public void downloadLogoListWithWebApi(String webAPI, String language, final OnGetLogoInfosCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginID", webAPI);
        // 仅在启用时传递语言参数
        if (GlobalManager.sWebApiLanguage)
            params.put("language", language);

        ApiResult.request(sCloudURL + "/api/logo", params, RequestMethod.GET, WdLogoTemplate.LogoInfos.class,
                new ApiResult.Listener<WdLogoTemplate.LogoInfos>() {
                    @Override
                    public void onFailed(ApiResult result) {
                        super.onFailed(result);
                        if (callback != null) callback.onFailed(result);
                    }

                    @Override
                    public void onSucceed(WdLogoTemplate.LogoInfos result) {
                        super.onSucceed(result);
                        // result may be null here; setLogoInfos ignores a null set, and the
                        // manager then reports false.
                        if (callback != null) callback.onSuccess(result);
                    }
                }
        );
    }

    public interface OnGetLogoVersionCallback {
        void onSuccess(String version);

        void onFailed(ApiResult result);
    }

    public interface OnGetLogoInfosCallback {
        void onSuccess(WdLogoTemplate.LogoInfos listInfo);

        void onFailed(ApiResult result);
    }

}
