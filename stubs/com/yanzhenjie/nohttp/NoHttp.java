// Stand-in for NoHttp (com.yanzhenjie.nohttp): global set-up (timeouts, network executor) and the
// factories for string requests, request queues and downloads.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

public final class NoHttp {
    private static Context sContext;
    private static Config sConfig;
    private static DownloadQueue sDownloadQueue;
    private static RequestQueue sRequestQueue;

    private NoHttp() {
    }

    public static void initialize(Context context, Config config) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfig = config == null ? new Config() : config;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Config getConfig() {
        if (sConfig == null) sConfig = new Config();
        return sConfig;
    }

    public static OkHttpNetworkExecutor getNetworkExecutor() {
        return getConfig().getNetworkExecutor();
    }

    public static Request<String> createStringRequest(String url) {
        return new StringRequest(url);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    /** The one shared request queue, started on first use. */
    public static synchronized RequestQueue getRequestQueueInstance() {
        if (sRequestQueue == null) sRequestQueue = newRequestQueue(3);
        return sRequestQueue;
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        RequestQueue queue = new RequestQueue(threadPoolSize);
        queue.start();
        return queue;
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, RequestMethod.GET, fileFolder, filename, isRange, isDeleteOld);
    }

    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (sDownloadQueue == null) {
            sDownloadQueue = new DownloadQueue(3);
            sDownloadQueue.start();
        }
        return sDownloadQueue;
    }

    public static final class Config {
        private int mConnectTimeout = 10 * 1000;
        private int mReadTimeout = 10 * 1000;
        private OkHttpNetworkExecutor mNetworkExecutor;

        public Config setConnectTimeout(int timeout) {
            this.mConnectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            this.mReadTimeout = timeout;
            return this;
        }

        public Config setNetworkExecutor(OkHttpNetworkExecutor executor) {
            this.mNetworkExecutor = executor;
            return this;
        }

        public int getConnectTimeout() {
            return mConnectTimeout;
        }

        public int getReadTimeout() {
            return mReadTimeout;
        }

        public OkHttpNetworkExecutor getNetworkExecutor() {
            // When no executor is set, this stub falls back to its OkHttp executor, whereas
            // NoHttp's default network executor uses HttpURLConnection.
            if (mNetworkExecutor == null) mNetworkExecutor = new OkHttpNetworkExecutor();
            return mNetworkExecutor;
        }
    }
}
