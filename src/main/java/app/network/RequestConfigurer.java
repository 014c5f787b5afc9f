/*
 * Applies common settings to a NoHttp request: one value for both connect and read timeouts, a
 * user agent from a string resource, and optionally the SSL socket factory and hostname verifier
 * supplied by ArrayUtils. applyDefaults uses 30000 ms with SSL, applyTimeout keeps SSL on with the
 * given timeout, and every path ends in applyOptions.
 */
package app.network;

import android.text.TextUtils;

import com.syrovia.view.ResourceUtils;
import com.yanzhenjie.nohttp.IBasicRequest;

public class RequestConfigurer {
    public static void applyDefaults(IBasicRequest request) {
        applyDefaultOptions(request, true);
    }

    public static void applyTimeout(IBasicRequest request, int timeoutMs) {
        applyOptions(request, timeoutMs, true);
    }

    public static void applyOptions(IBasicRequest request, int timeoutMs, boolean usingSSL) {
        request.setConnectTimeout(timeoutMs);
        request.setReadTimeout(timeoutMs);

        String userAgent = ResourceUtils.getString(resources.R.string.DzNetData_user_agent);
        // An empty or missing resource string leaves the request's existing user agent unchanged.
        if (!TextUtils.isEmpty(userAgent)) {
            request.setUserAgent(userAgent);
        }

        if (usingSSL) {
            request.setSSLSocketFactory(ArrayUtils.getSSLSocketFactory());
            request.setHostnameVerifier(ArrayUtils.hostnameVerifier);
        }
    }

    public static void applyDefaultOptions(IBasicRequest request, boolean usingSSL) {
        applyOptions(request, 30000, usingSSL);
    }
}
