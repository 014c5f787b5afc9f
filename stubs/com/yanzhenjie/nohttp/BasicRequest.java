// Stand-in for NoHttp (com.yanzhenjie.nohttp): the common part of string and download requests
// (URL, method, parameters, headers, timeouts), turned into an OkHttp request.
package com.yanzhenjie.nohttp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * Only string parameters, headers, timeouts and TLS settings are kept, and a body method always
 * sends them as a URL-encoded form, even when there are none. NoHttp's BasicRequest also takes
 * file parameters, multipart bodies and custom request bodies, and this stub has none of them.
 */
public abstract class BasicRequest implements IBasicRequest {
    private final String mUrl;
    private final RequestMethod mMethod;
    private final Map<String, List<String>> mParams = new LinkedHashMap<>();
    private final okhttp3.Headers.Builder mHeaders = new okhttp3.Headers.Builder();
    private int mConnectTimeout = NoHttp.getConfig().getConnectTimeout();
    private int mReadTimeout = NoHttp.getConfig().getReadTimeout();
    private SSLSocketFactory mSSLSocketFactory;
    private HostnameVerifier mHostnameVerifier;
    private volatile boolean mCanceled;
    private volatile Call mCall;

    protected BasicRequest(String url, RequestMethod method) {
        this.mUrl = url;
        this.mMethod = method == null ? RequestMethod.GET : method;
    }

    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mMethod;
    }

    public void add(String key, String value) {
        if (key == null) return;
        List<String> values = mParams.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mParams.put(key, values);
        }
        values.add(value == null ? "" : value);
    }

    public void add(Map<String, String> params) {
        if (params == null) return;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
    }

    public void addHeader(String key, String value) {
        mHeaders.add(key, value);
    }

    public void setHeader(String key, String value) {
        mHeaders.set(key, value);
    }

    public void setAccept(String accept) {
        mHeaders.set("Accept", accept);
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.mConnectTimeout = connectTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.mReadTimeout = readTimeout;
    }

    @Override
    public void setUserAgent(String userAgent) {
        mHeaders.set("User-Agent", userAgent);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        this.mSSLSocketFactory = socketFactory;
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.mHostnameVerifier = hostnameVerifier;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return mHostnameVerifier;
    }

    @Override
    public void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    void attachCall(Call call) {
        this.mCall = call;
        if (mCanceled) call.cancel();
    }

    /** GET-like methods put the parameters in the query; the others send them as a form body. */
    public okhttp3.Request toOkHttpRequest() {
        HttpUrl parsed = HttpUrl.parse(mUrl);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid URL: " + mUrl);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        RequestBody body = null;
        if (mMethod.allowRequestBody()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : mParams.entrySet()) {
                for (String value : entry.getValue()) form.add(entry.getKey(), value);
            }
            body = form.build();
        } else {
            for (Map.Entry<String, List<String>> entry : mParams.entrySet()) {
                for (String value : entry.getValue()) urlBuilder.addQueryParameter(entry.getKey(), value);
            }
        }
        return new okhttp3.Request.Builder()
                .url(urlBuilder.build())
                .headers(mHeaders.build())
                .method(mMethod.name(), body)
                .build();
    }
}
