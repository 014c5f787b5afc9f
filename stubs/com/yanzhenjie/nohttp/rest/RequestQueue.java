// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): runs requests on worker threads through the
// OkHttp network executor and hands the results to the listener on the main looper.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.WorkerQueue;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.error.TimeoutError;

import java.net.SocketTimeoutException;

public class RequestQueue extends WorkerQueue {
    public RequestQueue(int threadPoolSize) {
        super(threadPoolSize, "NoHttp-RequestQueue");
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        execute(() -> {
            if (request.isCanceled()) return;
            MAIN.post(() -> {
                if (listener != null) listener.onStart(what);
            });
            final Response<T> response = execute(request);
            MAIN.post(() -> {
                if (listener != null) {
                    if (!request.isCanceled()) {
                        if (response.isSucceed()) listener.onSucceed(what, response);
                        else listener.onFailed(what, response);
                    }
                    listener.onFinish(what);
                }
            });
        });
    }

    /** Sends the request on the calling thread. */
    static <T> Response<T> execute(Request<T> request) {
        Headers headers = new Headers(null);
        int code = -1;
        try (okhttp3.Response raw = NoHttp.getNetworkExecutor().execute(request)) {
            code = raw.code();
            headers = new Headers(raw.headers());
            byte[] body = raw.body() == null ? new byte[0] : raw.body().bytes();
            T result = request.parseResponse(headers, body);
            return new Response<>(request, code, headers, result, null);
        } catch (SocketTimeoutException e) {
            Logger.e(e);
            return new Response<>(request, code, headers, null, new TimeoutError(e.getMessage(), e));
        } catch (Exception e) {
            Logger.e(e);
            return new Response<>(request, code, headers, null, e);
        }
    }
}
