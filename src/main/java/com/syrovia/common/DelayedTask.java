/*
 * Wraps one Runnable in a Handler bound to the constructing thread's Looper, so the task can be
 * posted with a delay, re-posted, cancelled or run directly. schedule cancels any pending post
 * before posting again, and restart reuses the last delay that was stored.
 */
package com.syrovia.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 延迟指定时间后执行的延迟任务，可以重复执行，可以取消。
 */
public class DelayedTask extends Handler {
    public Runnable runnable = null;
    public long delayMillis = 0;

    /**
     * 使用指定的任务对象构造一个延迟任务，任务在构造所在线程的Looper上执行。
     *
     * @param runnable 指定的任务对象。
     */
    public DelayedTask(Runnable runnable) {
        super(Looper.myLooper());
        this.runnable = runnable;
    }

    /**
     * 使用指定的任务对象和任务延迟时间构造一个延迟任务，任务在构造所在线程的Looper上执行。
     *
     * @param runnable      指定的任务对象。
     * @param delayMillis   延迟执行时间，单位：毫秒。
     */
    public DelayedTask(Runnable runnable, long delayMillis) {
        this(runnable);
        // Without this constructor delayMillis stays 0, so restart posts the task for the next
        // pass of the loop.
        this.delayMillis = delayMillis;
    }

    /**
     * 取消尚未执行的延迟任务。
     */
    public void cancel() {
        if (runnable != null) {
            removeCallbacks(runnable);
        }
    }

    /**
     * 按最近一次的延迟时间重新安排任务。
     */
    public void restart() {
        schedule(delayMillis);
    }

    /**
     * 在当前线程立刻执行当前任务对象。
     */
    public void runNow() {
        if (runnable == null) return;

        // Runs synchronously on the caller's thread and leaves any pending delayed post in place.
        runnable.run();
    }

    /**
     * 取消尚未执行的任务，并在指定延迟时间后执行任务。
     *
     * @param delayMillis 执行的延迟时间，单位：毫秒。
     */
    public void schedule(long delayMillis) {
        if (runnable == null) return;

        cancel();
        this.delayMillis = delayMillis;
        postDelayed(runnable, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
