// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// a request bound to a lifecycle owner (EasyHttp's HttpRequest). This plain form is a GET: the
// API object's fields go into the query string. The request goes out through the installed
// HttpConfig's OkHttp client; the handler turns the response into the listener's type, and the
// listener is called on the main thread (onStart, then onSucceed or onFail, then onEnd) while its
// owner is not destroyed.
package request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.prirarel.http.annotation.HttpIgnore;
import com.prirarel.http.lifecycle.HttpLifecycleManager;

import config.HttpHandler;
import config.ThreadSchedulers;

import exception.HttpResponseException;

import http.HttpLog;

import httpconfig.HttpConfig;

import httpmodel.RequestHeaders;
import httpmodel.RequestParams;

import httprequest.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import listener.OnHttpListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest<T extends HttpRequest<?>> extends BaseRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final long mDelayMillis;
    private Call mCall;

    public HttpRequest(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, 0);
    }

    /** delayMillis: how long to wait before the request is sent. */
    public HttpRequest(LifecycleOwner lifecycleOwner, long delayMillis) {
        super(lifecycleOwner);
        this.mDelayMillis = Math.max(0, delayMillis);
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @SuppressWarnings("unchecked")
    public T api(CoAsiaScanner api) {
        setRequestApi(api);
        return (T) this;
    }

    public T setApi(CoAsiaScanner api) {
        return api(api);
    }

    public T request(CoAsiaScanner api) {
        return api(api);
    }

    /**
     * Sends asynchronously, exactly like request(listener). EasyHttp's execute instead blocks the
     * calling thread and returns the parsed result.
     */
    public void execute(OnHttpListener<?> listener) {
        request(listener);
    }

    public void enqueue(OnHttpListener<?> listener) {
        request(listener);
    }

    public void callback(OnHttpListener<?> listener) {
        request(listener);
    }

    /** Sends the request; the listener hears about it on the main thread. */
    public void request(OnHttpListener<?> listener) {
        HttpLifecycleManager.bind(getLifecycleOwner());
        if (mDelayMillis > 0) {
            MAIN.postDelayed(() -> send(listener), mDelayMillis);
        } else {
            send(listener);
        }
    }

    /** Progress updates of this request run on the main thread. */
    public ThreadSchedulers getThreadMode() {
        return ThreadSchedulers.MainThread;
    }

    public Call getCall() {
        return mCall;
    }

    private void send(final OnHttpListener listener) {
        final HttpConfig config = HttpConfig.getInstance();
        final Type type = resolveType(listener);
        final Call call;
        try {
            if (config == null) throw new IllegalStateException("HttpConfig is not installed");
            call = config.client.newCall(createRequest(config));
        } catch (Exception e) {
            deliverFail(config, null, listener, e);
            return;
        }
        mCall = call;
        HttpLog.print(this, call.request().method() + " " + call.request().url());
        post(() -> listener.onStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) {
                Object result;
                try {
                    result = parse(config, response, type);
                } catch (Exception e) {
                    response.close();
                    deliverFail(config, call, listener, e);
                    return;
                }
                HttpLog.print(HttpRequest.this, "Response " + response.code() + " " + call.request().url());
                if (!(result instanceof Response || result instanceof ResponseBody || result instanceof InputStream)) {
                    response.close();
                }
                post(() -> {
                    listener.onSucceed(result);
                    listener.onEnd(call);
                });
            }

            @Override
            public void onFailure(@NonNull Call c, @NonNull IOException e) {
                deliverFail(config, call, listener, e);
            }
        });
    }

    private Object parse(HttpConfig config, Response response, Type type) throws Exception {
        HttpHandler handler = config.handler;
        if (handler != null) {
            return handler.requestSuccess(this, response, type);
        }
        if (Response.class.equals(type)) return response;
        if (!response.isSuccessful()) {
            throw new HttpResponseException("HTTP " + response.code() + " " + response.message(), response);
        }
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (String.class.equals(type)) return text;
        return JSON.parseObject(text, type);
    }

    private void deliverFail(HttpConfig config, Call call, OnHttpListener listener, Exception e) {
        HttpLog.print(this, "Failed: " + e);
        final Exception error = config != null && config.handler != null ? config.handler.requestFail(this, e) : e;
        post(() -> {
            listener.onFail(error);
            if (call != null) listener.onEnd(call);
        });
    }

    /** Runs on the main thread, and only while the owner is not destroyed. */
    private void post(Runnable runnable) {
        MAIN.post(() -> {
            if (HttpLifecycleManager.isLifecycleActive(getLifecycleOwner())) runnable.run();
        });
    }

    /** Builds the OkHttp request: URL from the host and API path, parameters, interceptor headers. */
    protected okhttp3.Request createRequest(HttpConfig config) {
        CoAsiaScanner api = getRequestApi();
        if (api == null) throw new IllegalArgumentException("The request API must not be null");
        String host = api instanceof KeyboardDecoder ? ((KeyboardDecoder) api).getHost() : config.server;
        String url = joinUrl(host, api.getApi());

        RequestParams params = new RequestParams();
        collectParams(api, params);
        RequestHeaders headers = new RequestHeaders();
        if (config.interceptor != null) {
            config.interceptor.interceptArguments(this, params, headers);
        }

        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) throw new IllegalArgumentException("Invalid URL: " + url);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(getLifecycleOwner());
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return buildRequest(builder, httpUrl, params);
    }

    /** Puts the parameters into the query string. */
    protected okhttp3.Request buildRequest(okhttp3.Request.Builder builder, HttpUrl url, RequestParams params) {
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), valueText(entry.getValue()));
        }
        return builder.url(urlBuilder.build()).method(getRequestMethod(), null).build();
    }

    protected static String valueText(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return String.valueOf(value);
        }
        return JSON.toJSONString(value);
    }

    static String joinUrl(String host, String path) {
        if (path == null) path = "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        if (host == null) host = "";
        if (host.endsWith("/") && path.startsWith("/")) return host + path.substring(1);
        if (!host.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) return host + "/" + path;
        return host + path;
    }

    /** The API object's own fields, except static, transient and @HttpIgnore ones; null values are left out. */
    static void collectParams(Object api, RequestParams params) {
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.isAnnotationPresent(HttpIgnore.class)) {
                    continue;
                }
                if (params.getParams().containsKey(field.getName())) continue;
                try {
                    field.setAccessible(true);
                    params.put(field.getName(), field.get(api));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    /** The type argument the listener gives OnHttpListener (e.g. HttpData<Foo>), or Object. */
    static Type resolveType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type found = typeArgument(c.getGenericSuperclass());
            if (found != null) return found;
            for (Type t : c.getGenericInterfaces()) {
                found = typeArgument(t);
                if (found != null) return found;
            }
        }
        return Object.class;
    }

    private static Type typeArgument(Type type) {
        if (!(type instanceof ParameterizedType)) return null;
        ParameterizedType p = (ParameterizedType) type;
        if (!(p.getRawType() instanceof Class) || !OnHttpListener.class.isAssignableFrom((Class<?>) p.getRawType())) {
            return null;
        }
        Type arg = p.getActualTypeArguments()[0];
        return arg instanceof Class || arg instanceof ParameterizedType || arg instanceof java.lang.reflect.GenericArrayType ? arg : null;
    }
}
