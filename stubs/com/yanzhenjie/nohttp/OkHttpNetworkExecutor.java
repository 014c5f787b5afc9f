// Stand-in for NoHttp (com.yanzhenjie.nohttp): the network executor that sends NoHttp requests through OkHttp.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpNetworkExecutor {
    private static OkHttpClient sBaseClient;

    private static synchronized OkHttpClient baseClient() {
        if (sBaseClient == null) {
            sBaseClient = new OkHttpClient();
        }
        return sBaseClient;
    }

    /** Builds the call for the request with the request's timeouts and TLS settings. */
    public Call newCall(BasicRequest request) {
        OkHttpClient.Builder builder = baseClient().newBuilder()
                .connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
        if (request.getSSLSocketFactory() != null) {
            builder.sslSocketFactory(request.getSSLSocketFactory(), TrustAll.MANAGER);
        }
        if (request.getHostnameVerifier() != null) {
            builder.hostnameVerifier(request.getHostnameVerifier());
        }
        return builder.build().newCall(request.toOkHttpRequest());
    }

    public okhttp3.Response execute(BasicRequest request) throws IOException {
        Call call = newCall(request);
        request.attachCall(call);
        return call.execute();
    }

    /** OkHttp pairs a custom socket factory with a trust manager; the platform's default one is used. */
    static final class TrustAll {
        static final javax.net.ssl.X509TrustManager MANAGER = defaultTrustManager();

        private static javax.net.ssl.X509TrustManager defaultTrustManager() {
            try {
                javax.net.ssl.TrustManagerFactory factory = javax.net.ssl.TrustManagerFactory.getInstance(
                        javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                factory.init((java.security.KeyStore) null);
                for (javax.net.ssl.TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof javax.net.ssl.X509TrustManager) {
                        return (javax.net.ssl.X509TrustManager) manager;
                    }
                }
            } catch (Exception ignored) {
            }
            throw new IllegalStateException("no X509TrustManager");
        }
    }
}
