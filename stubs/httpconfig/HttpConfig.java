// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the global configuration (EasyHttp's EasyConfig): OkHttp client, server URL, handler,
// interceptor and log switch; install() makes it the one requests use.
package httpconfig;

import config.HttpHandler;

import httpinterceptor.RequestInterceptor;

import okhttp3.OkHttpClient;

public final class HttpConfig {
    private static volatile HttpConfig sInstance;

    public final OkHttpClient client;
    public boolean logEnabled = true;
    public String server;
    public HttpHandler handler;
    public RequestInterceptor interceptor;

    public HttpConfig(OkHttpClient client) {
        this.client = client;
    }

    public HttpConfig setServer(String server) {
        this.server = server;
        return this;
    }

    public void install() {
        if (client == null) throw new IllegalArgumentException("The OkHttp client must not be null");
        if (server == null) throw new IllegalArgumentException("The server URL must not be null");
        sInstance = this;
    }

    /**
     * Returns null before install() in this stub, where EasyHttp's EasyConfig.getInstance() throws
     * an IllegalStateException instead.
     */
    public static HttpConfig getInstance() {
        return sInstance;
    }
}
