// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): the base that custom request types extend.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public abstract class RestRequest<T> extends Request<T> {
    public RestRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public RestRequest(String url, RequestMethod method) {
        super(url, method);
    }
}
