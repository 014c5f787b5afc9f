// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the request log, written when the installed HttpConfig has logEnabled.
package http;

import android.util.Log;

import httpconfig.HttpConfig;

import request.HttpRequest;

public final class HttpLog {
    private HttpLog() {
    }

    public static void print(HttpRequest<?> request, String message) {
        HttpConfig config = HttpConfig.getInstance();
        if (config == null || !config.logEnabled) return;
        String api = request == null || request.getRequestApi() == null ? "" : request.getRequestApi().getApi();
        Log.d("EasyHttp", api + " " + message);
    }
}
