/*
 * Wraps two GET calls against sCloudURL: /api/version/logo for the list's version string and
 * /api/logo for the full list parsed as BorderInfos. Both forward the outcome to a caller-supplied
 * callback, which may be null.
 */
package com.syrovia.cloud.borderTemplate;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.GlobalManager;
import com.syrovia.common.k1_2;
import com.syrovia.common.z_2;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.HashMap;
import java.util.Map;

import s6.b_2;

public class WdBorderTemplateRequest {
	/**
	 * Read through z_2.k with the b_2.p_2.cloud_url key and the literal as fallback, both passed
	 * through k1_2.y0. WdBorderTemplateManager also builds part download URLs on this base.
	 */
	public static final String sCloudURL = k1_2.y0(z_2.k(b_2.p_2.cloud_url, k1_2.y0("https://cloud.example:3643")));
	
	public void downloadBorderListVersionWithWebApi(String loginID, String language, final OnGetBorderVersionCallback callback) {
		String url = sCloudURL + "/api/version/logo";
		Map<String, String> params = new HashMap<>();

		params.put("loginID", loginID);
		params.put("language", language);


		ApiResult.request(
				url,
				params,
				RequestMethod.GET,
				ApiResult.Version.class,
				new ApiResult.Listener<ApiResult.Version>() {
					@Override
					public void onFailed(ApiResult requestResult) {
						super.onFailed(requestResult);
						if (callback != null) callback.onFailed(requestResult);
					}

					@Override
					public void onSucceed(ApiResult.Version result) {
						super.onSucceed(result);
						// A null result is reported as an empty string, which differs from any
						// non-empty or null cached version, so the manager then goes on to fetch
						// the full list.
						if (callback != null) callback.onSuccess((result != null) ?  result.version : "");
					}
				}
		);
	}

	public void downloadBorderListWithWebApi(String loginID, String language, final OnGetBorderInfosCallback callback) {
		String url = sCloudURL + "/api/logo";
		Map<String, String> params = new HashMap<>();

		params.put("loginID", loginID);
		// Unlike the version request, this request sends language only when
		// GlobalManager.sWebApiLanguage is set.
		if (GlobalManager.sWebApiLanguage) {
			params.put("language", language);
		}


		ApiResult.request(
				url,
				params,
				RequestMethod.GET,
				WdBorderTemplate.BorderInfos.class,
				new ApiResult.Listener<WdBorderTemplate.BorderInfos>() {
					@Override
					public void onFailed(ApiResult requestResult) {
						super.onFailed(requestResult);
						if (callback != null) callback.onFailed(requestResult);
					}

					@Override
					public void onSucceed(WdBorderTemplate.BorderInfos result) {
						super.onSucceed(result);
						if (callback != null) callback.onSuccess(result);
					}
				}
		);
	}

	public interface OnGetBorderVersionCallback {
		void onFailed(final ApiResult requestResult);
		void onSuccess(String version);
	}

	public interface OnGetBorderInfosCallback {
		void onFailed(final ApiResult requestResult);
		void onSuccess(WdBorderTemplate.BorderInfos logoInfos);
	}
}
