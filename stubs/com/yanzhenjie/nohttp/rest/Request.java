// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): a request whose response body is parsed into T.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public abstract class Request<T> extends BasicRequest {
    private CacheMode mCacheMode = CacheMode.DEFAULT;

    public Request(String url, RequestMethod method) {
        super(url, method);
    }

    /**
     * Only stored here; NoHttp uses it to choose cache or network.
     */
    public void setCacheMode(CacheMode cacheMode) {
        this.mCacheMode = cacheMode;
    }

    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
