/*
 * Turns an HTTP response body into an object of a class the caller supplies, by decoding the body
 * as text and parsing it as JSON with fastjson. Both constructors end in the three-argument one,
 * which asks for JSON and always goes to the network rather than a cache.
 */
package app.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class JsonRequest<T> extends RestRequest<T> {

    public Class<T> beanClass;

    public JsonRequest(String url, Class<T> beanClass) {
        this(url, RequestMethod.GET, beanClass);
    }

    /**
     * The body is decoded with StringRequest's charset handling and then parsed into beanClass.
     * Any parse failure is logged and yields null, so callers must treat a null result as a failed
     * response.
     */
    @Override
    public T parseResponse(Headers responseHeaders, byte[] responseBody) {
        String json = StringRequest.parseResponseString(responseHeaders, responseBody);
        T bean = null;
        try {
            bean = JSON.parseObject(json, beanClass);
        } catch (Throwable e) {
            Log.e(this.getClass().getName(), e.getMessage());
            Log.e(this.getClass().getName(), e.getStackTrace().toString());
        }
        return bean;
    }

    public JsonRequest(String url, RequestMethod requestMethod, Class<T> beanClass) {
        super(url, requestMethod);
        this.setAccept("application/json");
        this.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        this.beanClass = beanClass;
    }
}
