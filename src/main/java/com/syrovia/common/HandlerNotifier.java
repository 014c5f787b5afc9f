/*
 * Fans one event out to a set of Handlers. Registrations go into a copy-on-write list that refuses
 * nulls and duplicates. Every send overload ends in send(what, arg1, arg2, obj), which obtains a
 * fresh Message from each handler and queues it there. A send loops over the list as it was when
 * the loop started, so handlers added or removed during a send do not affect that send. The add,
 * remove and send aliases only delegate and hold no state of their own.
 */
package com.syrovia.common;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of Handlers that are sent the same message. Each handler gets its own Message
 * (what, arg1, arg2, obj). Adding a handler twice keeps one entry.
 */
public class HandlerNotifier {
    /**
     * Copy-on-write lets send iterate without a lock while other threads register or unregister;
     * each write copies the backing array.
     */
    protected final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<>();

    public boolean add(Handler handler) {
        // addIfAbsent compares with equals, so adding the same handler again returns false and
        // keeps the one entry; null is refused before the list is touched.
        return handler != null && handlers.addIfAbsent(handler);
    }

    public boolean addHandler(Handler handler) { return add(handler); }
    public boolean addListener(Handler handler) { return add(handler); }
    public boolean register(Handler handler) { return add(handler); }

    public boolean remove(Handler handler) {
        return handler != null && handlers.remove(handler);
    }

    public boolean removeHandler(Handler handler) { return remove(handler); }
    public boolean removeListener(Handler handler) { return remove(handler); }
    public boolean unregister(Handler handler) { return remove(handler); }

    public boolean contains(Handler handler) {
        return handlers.contains(handler);
    }

    public void clear() {
        handlers.clear();
    }

    public int size() {
        return handlers.size();
    }

    public Handler[] toArray() {
        return handlers.toArray(new Handler[0]);
    }

    /** Sends (what, arg1, arg2, obj) to every handler; returns how many got it. */
    public int send(int what, int arg1, int arg2, Object obj) {
        int count = 0;
        for (Handler h : handlers) {
            // A Message can sit in only one queue, so each handler gets its own; obtainMessage
            // also makes h the message's target.
            Message msg = h.obtainMessage(what, arg1, arg2, obj);
            // sendMessage returns false when the message cannot be queued, typically because the
            // handler's looper is exiting; such handlers are not counted.
            if (h.sendMessage(msg)) count++;
        }
        return count;
    }

    public int send(int what, Object obj) { return send(what, 0, 0, obj); }
    public int send(int what) { return send(what, 0, 0, null); }
    /** An argument object with what 0. */
    public int send(Object obj) { return send(0, 0, 0, obj); }
    /**
     * A null value sends arg1 0 and obj null; otherwise the number goes into arg1 and, boxed, into
     * obj. Example: sendInt(5, 7) sends what 5, arg1 7, arg2 0, obj 7.
     */
    public int sendInt(int what, Integer value) { return send(what, value == null ? 0 : value, 0, value); }
    public int broadcast(int what) { return send(what); }

    public int sendMessage(int what, Object obj) { return send(what, obj); }
    public int sendEmptyMessage(int what) { return send(what); }
    public int sendWhat(int what) { return send(what); }
    public int dispatch(int what) { return send(what); }
    public int dispatch(int what, Object obj) { return send(what, obj); }
    public int fire(int what) { return send(what); }
    public int fireWithParam(int what, Object obj) { return send(what, obj); }
    public int post(int what, Object obj) { return send(what, obj); }
    public int raiseEvent(int what) { return send(what); }
    public int raiseEventWithArg(int what, Object obj) { return send(what, obj); }
    public int notifyChange(int what) { return send(what); }
    public int notifyChanged(int what) { return send(what); }
    public int notifyChangeWith(int what, Object obj) { return send(what, obj); }
    public int notifyState(int what) { return send(what); }
    public int notifyResult(int what, Object obj) { return send(what, obj); }
}
