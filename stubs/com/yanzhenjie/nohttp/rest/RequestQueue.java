// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): runs requests on worker threads through the
// OkHttp network executor and hands the results to the listener on the main looper.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.error.TimeoutError;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestQueue {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int mThreadPoolSize;
    private ExecutorService mExecutor;

    public RequestQueue(int threadPoolSize) {
        this.mThreadPoolSize = Math.max(1, threadPoolSize);
    }

    public synchronized void start() {
        if (mExecutor == null) {
            // Idle threads end after a while, so queues made per request leave no threads behind.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(mThreadPoolSize, mThreadPoolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "NoHttp-RequestQueue");
                thread.setDaemon(true);
                return thread;
            });
            executor.allowCoreThreadTimeOut(true);
            mExecutor = executor;
        }
    }

    public synchronized void stop() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        start();
        mExecutor.execute(() -> {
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
