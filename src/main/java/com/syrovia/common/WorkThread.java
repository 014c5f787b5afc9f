/*
 * Runs a message loop on its own thread and gives other threads a Handler-based way to post work
 * to it. start launches the thread and blocks in waitInit until run has prepared a Looper, called
 * init to build the Handler, and released LOCK. Messages then reach the overridable handleMessage
 * until quit stops the looper and run ends in fini. Every send, post, obtain and remove call reads
 * mThisHandler under LOCK and returns false or null, or does nothing, once that field is null.
 */
package com.syrovia.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class WorkThread implements Runnable {

    public static final Logger Log = Logger.getLogger("DzWorkThread");

    /**
     * Null before init and after quit or fini; this null is what turns the public operations into
     * no-ops once the loop has stopped.
     */
    protected Handler mThisHandler = null;
    /**
     * Used in two ways: its monitor guards mThisHandler, and its permit is released by run once
     * init has finished, whether it succeeded or failed, and taken by waitInit.
     */
    protected final PermitSemaphore LOCK = new PermitSemaphore(0, 0);

    /**
     * Runs on the worker thread after loop returns, so any later send or post reports false.
     */
    public void fini() {
        synchronized (LOCK) {
            mThisHandler = null;
        }

        Log.trace("WorkThread.fini()");
    }

    public Handler getThisHandler() {
        synchronized (LOCK) {
            return mThisHandler;
        }
    }

    /**
     * Runs on the worker thread after Looper.prepare, so the new Handler binds to this thread's
     * looper. Returning false makes run quit and clear the handler, and start then returns false.
     */
    public boolean init() {
        Log.trace("WorkThread.init()");

        mThisHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return WorkThread.this.handleMessage(msg);
            }
        });
        return true;
    }

    /**
     * Runs after LOCK is released, so it can overlap with the caller returning from start.
     */
    public void init2() {
        Log.trace("WorkThread.init2()");
    }

    public boolean isValid() {
        synchronized (LOCK) {
            return mThisHandler != null;
        }
    }

    /**
     * Blocks until the looper is quit.
     */
    public void loop() {
        Looper.loop();
    }

    public Message obtainMessage() {
        synchronized (LOCK) {
            return (mThisHandler != null) ? mThisHandler.obtainMessage() : null;
        }
    }

    public boolean postRunnable(Runnable r) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? mThisHandler.post(r) : false;
        }
    }

    public boolean postRunnableDelayed(Runnable r, long delayMillis) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? mThisHandler.postDelayed(r, delayMillis) : false;
        }
    }

    public void quit() {
        quit(true);
    }

    /**
     * A null token makes removeCallbacksAndMessages drop every pending callback and message.
     */
    public void removeAllMessages() {
        removeMessages((Object) null);
    }

    public void removeCallbacks(Runnable r) {
        synchronized (LOCK) {
            if (mThisHandler != null) mThisHandler.removeCallbacks(r);
        }
    }

    public void removeMessages(int what) {
        synchronized (LOCK) {
            if (mThisHandler != null) mThisHandler.removeMessages(what);
        }
    }

    /**
     * Handler callback.
     *
     * @return false Not handled
     */
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void run() {
        // Must come before init, because a Handler built without an explicit Looper needs one on
        // the current thread.
        Looper.prepare();

        // The failure path still releases LOCK, so a caller blocked in start wakes up and isValid
        // reports false.
        if (!init()) {
            quit(false);

            synchronized (LOCK) {
                mThisHandler = null;
            }

            LOCK.release();
            return;
        }

        // Released only after init, so a thread woken by waitInit finds the handler already set.
        LOCK.release();

        init2();

        loop();

        fini();
    }

    public boolean sendMessage(Message message) {
        if (message == null) return false;

        synchronized (LOCK) {
            return (mThisHandler != null) ? mThisHandler.sendMessage(message) : false;
        }
    }

    public boolean sendMessageAtFrontOfQueue(Message msg) {
        if (msg == null) return false;

        synchronized (LOCK) {
            return (mThisHandler != null) ? mThisHandler.sendMessageAtFrontOfQueue(msg) : false;
        }
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        if (msg == null) return false;

        synchronized (LOCK) {
            return (mThisHandler != null) ? mThisHandler.sendMessageDelayed(msg, delayMillis) : false;
        }
    }

    public boolean start() {
        return start(Thread.NORM_PRIORITY);
    }

    public void waitInit() {
        LOCK.acquire();
    }

    /**
     * With afterProcessMessages, the looper's quit is posted as a runnable, so messages already
     * queued are handled first; otherwise the looper stops right away. The looper is kept in a
     * local because mThisHandler is cleared immediately, and from then on new sends are rejected
     * even while the posted quit is still pending.
     */
    public void quit(boolean afterProcessMessages) {
        synchronized (LOCK) {
            if (mThisHandler != null) {
                if (afterProcessMessages) {
                    final Looper looper = mThisHandler.getLooper();

                    mThisHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            looper.quit();
                        }
                    });
                } else mThisHandler.getLooper().quit();

                mThisHandler = null;
            }
        }
    }

    /**
     * Blocks the calling thread until run releases LOCK, then returns true only if init succeeded
     * and the handler has not been cleared since.
     */
    public boolean start(int thPriority) {
        Thread tempThread = new Thread(this);
        tempThread.setPriority(thPriority);
        tempThread.start();

        waitInit();
        return isValid();
    }

    public Message obtainMessage(int what) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? mThisHandler.obtainMessage(what) : null;
        }
    }

    public void removeMessages(Object token) {
        synchronized (LOCK) {
            if (mThisHandler != null) mThisHandler.removeCallbacksAndMessages(token);
        }
    }

    public void removeMessages(int what, Object object) {
        synchronized (LOCK) {
            if (mThisHandler != null) mThisHandler.removeMessages(what, object);
        }
    }

    /**
     * The nested sendMessage takes LOCK again while it is already held; Java monitors are
     * reentrant, so this does not deadlock.
     */
    public boolean sendMessage(int what) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? sendMessage(mThisHandler.obtainMessage(what)) : false;
        }
    }

    public boolean sendMessageDelayed(int what, long delayMillis) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? sendMessageDelayed(mThisHandler.obtainMessage(what), delayMillis) : false;
        }
    }

    /**
     * In this and the later overloads, arg2 is always 0.
     */
    public Message obtainMessage(int what, int arg1) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? mThisHandler.obtainMessage(what, arg1, 0) : null;
        }
    }

    public boolean sendMessage(int what, int arg1) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? sendMessage(mThisHandler.obtainMessage(what, arg1, 0)) : false;
        }
    }

    public boolean sendMessageDelayed(int what, int arg1, long delayMillis) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? sendMessageDelayed(mThisHandler.obtainMessage(what, arg1, 0), delayMillis) : false;
        }
    }

    public Message obtainMessage(int what, Object obj) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? mThisHandler.obtainMessage(what, obj) : null;
        }
    }

    public boolean sendMessage(int what, Object obj) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? sendMessage(mThisHandler.obtainMessage(what, obj)) : false;
        }
    }

    public boolean sendMessageDelayed(int what, Object obj, long delayMillis) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? sendMessageDelayed(mThisHandler.obtainMessage(what, obj), delayMillis) : false;
        }
    }

    public Message obtainMessage(int what, int arg1, Object obj) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? mThisHandler.obtainMessage(what, arg1, 0, obj) : null;
        }
    }

    public boolean sendMessage(int what, int arg1, Object obj) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? sendMessage(mThisHandler.obtainMessage(what, arg1, 0, obj)) : false;
        }
    }

    public boolean sendMessageDelayed(int what, int arg1, Object obj, long delayMillis) {
        synchronized (LOCK) {
            return (mThisHandler != null) ? sendMessageDelayed(mThisHandler.obtainMessage(what, arg1, 0, obj), delayMillis) : false;
        }
    }

}
