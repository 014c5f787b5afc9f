// Stand-in for NoHttp (com.yanzhenjie.nohttp): the worker threads that the request and download queues
// share; results go to the main looper.
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkerQueue {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int mThreadPoolSize;
    private final String mThreadName;
    private ExecutorService mExecutor;

    protected WorkerQueue(int threadPoolSize, String threadName) {
        this.mThreadPoolSize = Math.max(1, threadPoolSize);
        this.mThreadName = threadName;
    }

    public synchronized void start() {
        if (mExecutor == null) {
            // Idle threads end after a while, so queues made per request leave no threads behind.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(mThreadPoolSize, mThreadPoolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, mThreadName);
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

    /** Runs the work on a worker thread, starting the queue when needed. */
    protected synchronized void execute(Runnable work) {
        start();
        mExecutor.execute(work);
    }
}
