/*
 * Object pool built on androidx SynchronizedPool. It adds waiting callers, an idle counter, and
 * maintenance tasks posted to the main thread. acquire takes an instance and posts fillTask when
 * no idle instances remain. release either passes the instance straight to the oldest waiting
 * callback or returns it to the pool and posts trimTask. The pool's own lock guards
 * pendingCallbacks and idleCount together; listeners are held weakly and told about changes
 * through notifyDrain and notifyFill.
 */
package com.syrovia.lib.dzentity;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import app.common.entity.tasks.AcquireTask;
import app.common.entity.tasks.FillTask;
import app.common.entity.tasks.TrimTask;
import app.common.ui.MainThreadHandler;

import com.syrovia.common.DzArrays;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class DzPool<T> extends Pools.SynchronizedPool<T> {
    public interface PoolListener {
        void onDrain();

        void onFill();
    }

    /**
     * A separate lock, so that checking the waiting queue and updating the counter happen as one
     * step alongside the base pool's own locking.
     */
    public final Object lock = new Object();

    /**
     * Listeners are held through weak references, so they can be collected without being removed.
     * Cleared references are skipped when notifying.
     */
    public final List<WeakReference<PoolListener>> listeners = new LinkedList<>();

    public DzPool(int poolSize) {
        super(poolSize);
    }

    public void notifyDrain() {
        if (!DzArrays.isCollectionEmpty(listeners)) {
            for (WeakReference<PoolListener> wl : this.listeners) {
                if (wl != null) {
                    PoolListener listener = wl.get();
                    if (listener != null) {
                        listener.onDrain();
                    }
                }
            }
        }
    }

    public void notifyFill() {
        if (!DzArrays.isCollectionEmpty(listeners)) {
            for (WeakReference<PoolListener> wl : this.listeners) {
                if (wl != null) {
                    PoolListener listener = wl.get();
                    if (listener != null) {
                        listener.onFill();
                    }
                }
            }
        }
    }

    //已空闲的个数
    public int idleCount = 0;

    /**
     * A waiting callback takes priority: the instance goes to it and is never stored in the pool,
     * and idleCount stays the same. Otherwise the base release returns false when the pool is
     * full, and idleCount is then unchanged.
     */
    @Override
    public boolean release(@NonNull T instance) {
        synchronized (lock) {
            if (null != instance) {
                // Null entries are polled and discarded until a real callback is found or the
                // queue is empty.
                while (!DzArrays.isCollectionEmpty(pendingCallbacks)) {
                    ItemCallback<T> callback = pendingCallbacks.poll();
                    if (callback != null) {
                        Handler mainHandler = MainThreadHandler.getHandler();
                        // Delivery is posted to the main thread, so the callback does not run
                        // while this lock is held.
                        mainHandler.post(new AcquireTask(this, callback, instance));
                        return true;
                    }
                }
                boolean result;
                result = super.release(instance);
                if (result) {
                    idleCount++;
                    Handler mainHandler = MainThreadHandler.getHandler();
                    // Any pending fill or trim is cancelled first, so the trim posted next is the
                    // only queued maintenance task from here.
                    mainHandler.removeCallbacks(fillTask);
                    mainHandler.removeCallbacks(trimTask);
                    mainHandler.post(trimTask);
                }
                return result;
            }
        }
        return false;
    }

    /**
     * Kept as single instances so that removeCallbacks can cancel the exact Runnable posted
     * earlier.
     */
    public final Runnable fillTask = new FillTask(this);

    public final Runnable trimTask = new TrimTask(this);

    public interface ItemCallback<T> {
        void onAcquired(T instance);
    }

    /**
     * First in, first out: offer adds to the tail and poll takes from the head, so the earliest
     * waiter is served first.
     */
    public final LinkedList<ItemCallback<T>> pendingCallbacks = new LinkedList<>();

    /**
     * Returns false only for a null callback. If an instance is free, the callback runs at once on
     * the calling thread, outside the lock; otherwise it waits until a later release delivers one
     * on the main thread.
     */
    public boolean acquireAsync(ItemCallback<T> callback) {
        if (null == callback) {
            return false;
        }
        T instance;
        synchronized (lock) {
            // Calling acquire here takes the same lock again, which Java's reentrant monitors
            // allow.
            instance = acquire();
            if (null == instance) {
                pendingCallbacks.offer(callback);
            }
        }
        if (null != instance) {
            callback.onAcquired(instance);
        }
        return true;
    }

    /**
     * A hit lowers idleCount and a miss resets it to 0. Whenever the count ends below 1, fillTask
     * is posted; for example, 1 idle instance, then an acquire, gives 0 and a fill.
     */
    @Override
    public T acquire() {
        synchronized (lock) {
            T instance = super.acquire();
            if (null != instance) {
                idleCount--;
            } else {
                idleCount = 0;
            }
            if (idleCount < 1) {
                Handler mainHandler = MainThreadHandler.getHandler();
                mainHandler.removeCallbacks(trimTask);
                mainHandler.removeCallbacks(fillTask);
                mainHandler.post(fillTask);
            }
            return instance;
        }
    }
}
