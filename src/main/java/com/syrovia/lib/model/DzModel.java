/*
 * Provides one shared model object that links DzLiveData instances, model listeners and a
 * background worker thread with a small pool of task stacks, plus helpers that turn resource paths
 * into cloud or local addresses. A live data is registered in observeLiveData: it is tagged with a
 * key, observed forever by a DzLiveDataModelObserver stored under that key, and its weak reference
 * goes into activeLiveData. Live data added with addPendingLiveData receive values from
 * notifyDataChanged when their event types match. Every value update goes through postValues,
 * which runs on the main thread. Background work goes through postToWorker onto the model's own
 * HandlerThread.
 */
package com.syrovia.lib.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.lifecycle.Observer;

import app.core.util.BufferPosition;
import app.core.util.StringUtils;
import app.core.store.task.ModelCallback;
import app.core.store.task.ModelQueue;
import app.core.store.task.ModelTask;
import app.core.store.task.api.GoodsResponse;
import app.core.store.impl.ChangeRunnable;
import app.core.store.impl.FetchRunnable;
import app.core.store.impl.GoodsCallback;
import app.core.store.impl.MessageCallback;
import app.core.store.impl.PostValuesRunnable;
import app.core.store.impl.StackTask;
import app.core.store.impl.TaskErrorRunnable;
import app.core.store.impl.TaskFinishRunnable;
import app.core.store.impl.TaskSuccessRunnable;
import app.core.message.BarcodeLayouts;
import app.core.ui.DimenUtils;
import app.core.ui.MainThreadHandler;

import com.syrovia.common.DzArrays;
import com.syrovia.common.DzTime;
import com.syrovia.lib.dzentity.DzPool;
import com.syrovia.lib.dzentity.DzQueueStack;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.myshop.R;
import com.yanzhenjie.nohttp.rest.RestResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import base.lang.util.ObjectUtils;
import app.core.http.HttpResponse;
import app.core.shop.goods.request.GoodsRequest;

public class DzModel {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully assigned
     * reference to other threads.
     */
    public static volatile DzModel sInstance;
    /**
     * Read once when the class loads, from a string resource with an empty default, and normalized
     * by StringUtils; every relative path and the goods endpoint are built on it.
     */
    public static final     String  baseUrl        = StringUtils.normalize(DzArrays.getResourceString(R.string.commodity_center_cloud_url, ""));
    public final            List<Handler>                                             handlers               = new LinkedList<>();
    /**
     * Messages on the main-thread handler below are handled by a MessageCallback bound to this
     * model.
     */
    public final            Handler.Callback handlerCallback = new MessageCallback(this);
    public final            Handler handler        = MainThreadHandler.create(handlerCallback);
    public boolean ready;
    /**
     * Multimap from a task stack to what bindTask attached to it; bindTask refuses a pair already
     * present.
     */
    public final            Map<DzQueueStack<ModelTask<Object>, Object>, List<ModelCallback>> stackTasks;
    /**
     * Weak references to live data this model observes; they are weak so that registration alone
     * does not keep a live data alive.
     */
    public final            List<WeakReference<DzLiveData<?, ?>>>                     activeLiveData;
    /**
     * Weak references to live data that take values pushed by notifyDataChanged, added and removed
     * by value match, not by reference object.
     */
    public final            List<WeakReference<DzLiveData<?, ?>>>                     pendingLiveData;
    /**
     * Observer lists keyed by the string stored in each live data's tag, so a live data can find
     * its observers without a scan.
     */
    public final            Map<String, List<DzLiveDataModelObserver>>                observersByKey          = new HashMap<>();
    /**
     * Listeners are held weakly; cleared references stay in the list and are skipped when
     * notifying.
     */
    public final            List<WeakReference<ModelListener>>                        listeners              = new LinkedList<>();
    /**
     * Worker thread behind handler1; it is started in the constructor, before the handler that
     * needs its looper is made.
     */
    public final            HandlerThread thread    = new HandlerThread("DzModel_Thread");
    public final            Handler       handler1;
    /**
     * Checked by postToWorker: while true, work from other threads is not posted to the worker.
     */
    public boolean stopped;
    /**
     * Pool of task stacks that are free for use; releaseStack returns a stack here after clearing
     * it.
     */
    public final            DzPool<DzQueueStack<ModelTask<Object>, Object>> stackPool             ;
    public final            List<ModelQueue>                                          tasks                  = new LinkedList<>();

    public DzModel() {
        ready = false;
        stackTasks = new HashMap<>();
        activeLiveData = new LinkedList<>();
        pendingLiveData = new LinkedList<>();
        thread.start();
        // The worker handler can only be created once the thread is running.
        handler1 = new Handler(thread.getLooper());
        stopped = false;
        // This evaluates to 1, so the loop below builds one stack and one StackTask.
        int size = Math.min(Math.max(1, 1), 3);
        stackPool = new DzPool<>(size);
        tasks.clear();
        for (int i = 0; i < size; i++) {
            DzQueueStack<ModelTask<Object>, Object> stack = new DzQueueStack<>();
            ModelQueue task = new StackTask(this, stack);
            tasks.add(task);
            // The stack points back to its task through a weak reference, set before the stack
            // enters the pool so that any user of the pooled stack sees its parent.
            stack.parent = new WeakReference<>(task);
            // Releasing puts the new stack into the pool as free, ready to be taken.
            stackPool.release(stack);
        }
    }

    // Marks a path as a local file, so that it is not resolved against the cloud URL.
    public static String toLocalPath(String str) {
        return "##LocalFile##::" + str;
    }

    /**
     * Turns a stored path into a usable address: "img/a.png" and "/img/a.png" both become baseUrl
     * + "/img/a.png"; anything starting with "http" (so "https" too) comes back unchanged; a
     * toLocalPath value such as "##LocalFile##::/sdcard/a.png" loses its marker and gives
     * "/sdcard/a.png"; null or blank input is returned as given.
     */
    public static String resolveUrl(String str) {
        if (!StringUtils.isBlank(str) && !StringUtils.startsWith(str, "http") && !StringUtils.startsWith(str, "##LocalFile##::")) {
            return baseUrl + (StringUtils.startsWith(str, "/") ? str : "/" + str);
        } else if (!StringUtils.isEmpty((CharSequence) str) && StringUtils.startsWith(str, "##LocalFile##::")) {
            return StringUtils.substring(str, StringUtils.length("##LocalFile##::"));
        }
        return str;
    }

    /**
     * True only for strings carrying the local-file marker; the http test adds nothing, since a
     * marked string cannot also start with "http".
     */
    public static boolean isLocalFile(String str) {
        return !StringUtils.isEmpty((CharSequence) str) && !isHttpUrl(str) && StringUtils.startsWith(str, "##LocalFile##::");
    }

    public static boolean isHttpUrl(String str) {
        return !StringUtils.isEmpty((CharSequence) str) && StringUtils.startsWith(str, "http");
    }

    /**
     * Same marker removal as in resolveUrl, but unmarked strings, http ones included, come back
     * unchanged and never get baseUrl.
     */
    public static String stripLocalPrefix(String str) {
        return !isLocalFile(str) ? str : StringUtils.substring(str, StringUtils.length("##LocalFile##::"));
    }


    /**
     * Lazily builds the singleton; restoreObservers runs only once, inside the lock, right after
     * construction.
     */
    public static DzModel getInstance() {
        if (sInstance == null) {
            synchronized (DzModel.class) {
                if (sInstance == null) {
                    sInstance = new DzModel();
                    sInstance.restoreObservers();
                }
            }
        }
        return sInstance;
    }

    /**
     * Undoes observeLiveData: removes the live data's observer lists from observersByKey, detaches
     * those observers from it, and drops the matching references from activeLiveData. It returns
     * true when at least one reference was found to remove and false for null or an unknown live
     * data. The tag key stays on the live data, so a later observeLiveData reuses it.
     */
    public boolean unregisterLiveData(DzLiveData<?, ?> liveData) {
        if (liveData == null) return false;
        List<WeakReference<DzLiveData<?, ?>>> ref = null;
        if (liveData != null) {
            Object keyObj = liveData.getTag("DzModelDataKeyForDzLiveData");
            String key = keyObj instanceof String ? (String) keyObj : null;
            // The fast path uses the tag key; if it is missing or has no list, the scan below
            // searches each key's observers for one that watches this live data.
            List<DzLiveDataModelObserver> removed = key != null ? observersByKey.remove(key) : null;
            List<List<DzLiveDataModelObserver>> observerLists;
            if (removed == null) {
                // No stored key: look up every key whose observers watch this live data.
                List<String> keys = null;
                Set<Map.Entry<String, List<DzLiveDataModelObserver>>> entrySet = observersByKey.entrySet();
                if (!DzArrays.isCollectionEmpty(entrySet)) {
                    for (Map.Entry<String, List<DzLiveDataModelObserver>> entry : entrySet) {
                        if (entry != null) {
                            List<DzLiveDataModelObserver> list = entry.getValue();
                            if (!DzArrays.isCollectionEmpty(list)) {
                                for (DzLiveDataModelObserver observer : list) {
                                    if (observer != null) {
                                        WeakReference<DzLiveData<?, ?>> observerRef = observer.getLiveDataRef();
                                        // One match is enough to mark a key, so the inner loop
                                        // breaks and moves on to the next entry.
                                        if (observerRef != null && ObjectUtils.equal(observerRef.get(), liveData)) {
                                            if (keys == null) keys = new LinkedList<>();
                                            keys.add(entry.getKey());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                observerLists = null;
                if (!DzArrays.isCollectionEmpty(keys)) {
                    for (String key2 : keys) {
                        if (key2 != null) {
                            if (observerLists == null) observerLists = new LinkedList<>();
                            // Keys are collected first and removed afterwards, so the map is not
                            // changed while its entry set is being iterated.
                            observerLists.add(observersByKey.remove(key2));
                        }
                    }
                }
            } else {
                observerLists = new LinkedList<>();
                observerLists.add(removed);
            }
            if (!DzArrays.isCollectionEmpty(observerLists)) {
                for (List<DzLiveDataModelObserver> observers : observerLists) {
                    if (!DzArrays.isCollectionEmpty(observers)) {
                        for (DzLiveDataModelObserver observer : observers) {
                            if (observer != null) {
                                // The observer's own weak reference is gathered because it is the
                                // same object stored in activeLiveData, and WeakReference matches
                                // by identity in removeAll.
                                liveData.removeObserver(observer);
                                WeakReference<DzLiveData<?, ?>> ref2 = observer.getLiveDataRef();
                                if (ref2 != null) {
                                    if (ref == null) ref = new LinkedList<>();
                                    ref.add(ref2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // If no observer supplied a reference, fall back to searching activeLiveData for any
        // reference whose referent matches.
        if (DzArrays.isCollectionEmpty(ref) && !DzArrays.isCollectionEmpty(activeLiveData)) {
            for (WeakReference<DzLiveData<?, ?>> ref2 : activeLiveData) {
                if (ref2 != null && ObjectUtils.equal(ref2.get(), liveData)) {
                    if (ref == null) ref = new LinkedList<>();
                    ref.add(ref2);
                }
            }
        }
        if (!DzArrays.isCollectionEmpty(ref)) {
            activeLiveData.removeAll(ref);
            return true;
        }
        return false;
    }

    /**
     * Removes every pending reference whose referent matches the live data and returns whether any
     * was removed; null returns false.
     */
    public boolean removePendingLiveData(DzLiveData<?, ?> liveData) {
        if (liveData == null) return false;
        List<WeakReference<DzLiveData<?, ?>>> refs = null;
        if (!DzArrays.isCollectionEmpty(pendingLiveData)) {
            for (WeakReference<DzLiveData<?, ?>> ref : pendingLiveData) {
                if (ref != null && ObjectUtils.equal(ref.get(), liveData)) {
                    if (refs == null) refs = new LinkedList<>();
                    refs.add(ref);
                }
            }
        }
        if (!DzArrays.isCollectionEmpty(refs)) {
            pendingLiveData.removeAll(refs);
            return true;
        }
        return false;
    }

    /**
     * Forwards to BarcodeLayouts.sendMessage with no arguments and the third flag set to true;
     * sendMessageWithArgs passes arguments with that flag false.
     */
    public static void sendMessageNow(int msgId, Handler handler) {
        BarcodeLayouts.sendMessage(msgId, null, true, handler, false);
    }

    /**
     * Registers a live data for notifyDataChanged. It returns false for null, and also when the
     * live data is already pending, since a second weak reference is never added.
     */
    public boolean addPendingLiveData(DzLiveData<?, ?> liveData) {
        if (liveData == null) return false;
        boolean result = false;
        if (!DzArrays.containsReferent(pendingLiveData, liveData)) {
            result = pendingLiveData.add(new WeakReference<DzLiveData<?, ?>>(liveData));
            if (!result) {
                removePendingLiveData(liveData);
            } else if (liveData.hasInitialValue()) {
                postValue(liveData, liveData.getInitialValue());
            }
        }
        return result;
    }

    public static void sendMessageWithArgs(int msgId, int[] args, Handler handler) {
        BarcodeLayouts.sendMessage(msgId, args, false, handler, false);
    }

    /**
     * The stack is cleared before it re-enters the pool, so the next user never sees leftover
     * tasks; null returns false.
     */
    public boolean releaseStack(DzQueueStack<ModelTask<Object>, Object> stack) {
        if (stack == null) return false;
        stack.clear();
        return stackPool.release(stack);
    }

    /**
     * Removes every reference to the listener, so a listener added twice is removed fully by one
     * call.
     */
    public boolean removeListener(ModelListener listener) {
        if (listener == null) return false;
        List<WeakReference<ModelListener>> refs = null;
        if (!DzArrays.isCollectionEmpty(listeners)) {
            for (WeakReference<ModelListener> ref : listeners) {
                if (ref != null && ObjectUtils.equal(ref.get(), listener)) {
                    if (refs == null) refs = new LinkedList<>();
                    refs.add(ref);
                }
            }
        }
        if (!DzArrays.isCollectionEmpty(refs)) {
            listeners.removeAll(refs);
            return true;
        }
        return false;
    }

    /**
     * Returns false for null arguments or when this task is already bound to this stack; otherwise
     * the result of adding it under the stack.
     */
    public boolean bindTask(DzQueueStack<ModelTask<Object>, Object> stack, ModelQueue task) {
        if (task == null || stack == null || DzArrays.mapListContains(stackTasks, stack, task))
            return false;
        return DzArrays.addToMultiMap(stackTasks, stack, task);
    }

    /**
     * No duplicate check: adding the same listener twice makes it get each event twice.
     */
    public boolean addListener(ModelListener listener) {
        if (listener == null) return false;
        boolean result = listeners.add(new WeakReference<ModelListener>(listener));
        if (!result) removeListener(listener);
        return result;
    }

    /**
     * Calls each live listener in the order it was added, on the caller's thread.
     */
    public void notifyListeners(int eventType, Object extra) {
        if (!DzArrays.isCollectionEmpty(listeners)) {
            for (WeakReference<ModelListener> ref : listeners) {
                if (ref != null) {
                    ModelListener listener = ref.get();
                    if (listener != null) {
                        listener.onModelChanged(eventType, extra);
                    }
                }
            }
        }
    }

    /**
     * Makes sure each live data in activeLiveData with a live referent has a tag key and an
     * observer, reusing its existing weak reference so that identity matches in activeLiveData
     * still hold.
     */
    public void restoreObservers() {
        List<WeakReference<DzLiveData<?, ?>>> copiedActive = copyLiveDataList(activeLiveData);
        if (!DzArrays.isCollectionEmpty(copiedActive) && !ObjectUtils.equal(copiedActive, activeLiveData)) {
            activeLiveData.addAll(copiedActive);
        }
        List<WeakReference<DzLiveData<?, ?>>> copiedPending = pendingLiveData;
        if (!DzArrays.isCollectionEmpty(copiedPending) && !ObjectUtils.equal(copiedPending, pendingLiveData)) {
            pendingLiveData.addAll(copiedPending);
        }

        for (WeakReference<DzLiveData<?, ?>> liveRef : activeLiveData) {
            DzLiveData<?, ?> liveData;
            if (liveRef != null && (liveData = liveRef.get()) != null) {
                Object keyObj = liveData.getTag("DzModelDataKeyForDzLiveData");
                String key = keyObj instanceof String ? (String) keyObj : null;
                if (StringUtils.isEmpty((CharSequence) key)) {
                    key = ObjectUtils.newKey();
                    liveData.setTag("DzModelDataKeyForDzLiveData", key);
                }

                List<DzLiveDataModelObserver> observers = observersByKey.get(key);
                if (observers == null) {
                    observers = new LinkedList<>();
                    observersByKey.put(key, observers);
                } else if (!DzArrays.isCollectionEmpty(observers)) {
                    continue;
                }
                // Built on the reference already held in activeLiveData, not on a new one.
                final DzLiveDataModelObserver observer = new DzLiveDataModelObserver(liveRef);
                observers.add(observer);
                liveData.observeForever(observer);
            }
        }
    }

    /**
     * Starts observing a live data forever and records it as active. Returns true only when a new
     * observer was attached and its reference was added; null, or a live data that already has an
     * observer under its key, gives false.
     */
    public boolean observeLiveData(DzLiveData<?, ?> liveData) {
        if (liveData == null) return false;
        WeakReference<DzLiveData<?, ?>> liveRef = null;
        if (liveData != null) {
            Object keyObj = liveData.getTag("DzModelDataKeyForDzLiveData");
            String key = keyObj instanceof String ? (String) keyObj : null;
            if (StringUtils.isEmpty((CharSequence) key)) {
                key = ObjectUtils.newKey();
                liveData.setTag("DzModelDataKeyForDzLiveData", key);
            }

            // Observers are grouped under the live data's tag key, which is created on first use.
            List<DzLiveDataModelObserver> observers = observersByKey.get(key);
            boolean observed = false;
            if (observers == null) {
                observers = new LinkedList<>();
                observersByKey.put(key, observers);
            } else if (!DzArrays.isCollectionEmpty(observers)) {
                for (DzLiveDataModelObserver observer : observers) {
                    if (observer != null) {
                        WeakReference<DzLiveData<?, ?>> existingRef = observer.getLiveDataRef();
                        if (existingRef != null && ObjectUtils.equal(existingRef.get(), liveData)) {
                            observed = true;
                            break;
                        }
                    }
                }
            }
            // An already observed live data is not added to the active list again.
            if (!observed) {
                final DzLiveDataModelObserver observer = new DzLiveDataModelObserver(liveData);
                observers.add(observer);
                liveData.observeForever(observer);
                liveRef = observer.getLiveDataRef();
            }
        }
        boolean added = false;
        if (liveRef != null) {
            // Keeps the reference in the list only once before it is appended at the end.
            while (activeLiveData.contains(liveRef)) {
                activeLiveData.remove(liveRef);
            }
            added = activeLiveData.add(liveRef);
            // If the list refused the reference, the observer just attached is undone so that no
            // observer stays without an active entry.
            if (!added) {
                unregisterLiveData(liveData);
            }
        }
        return added;
    }

    /**
     * Runs the command at once when already on the worker thread, which keeps nested work in order
     * and avoids posting to itself. From any other thread it is queued unless the model is
     * stopped. Returns false for a null command, when stopped, or when the post fails.
     */
    public boolean postToWorker(Runnable command) {
        boolean posted = false;
        if (command != null && handler1 != null) {
            if (handler1.getLooper().getThread() == Thread.currentThread()) {
                command.run();
                posted = true;
            } else if (!stopped) {
                posted = handler1.post(command);
            }
        }
        return posted;
    }

    /**
     * Single-value form of postValues; null live data returns false.
     */
    public static boolean postValue(DzLiveData<?, ?> liveData, Object obj) {
        if (liveData == null) return false;
        return postValues(new DzLiveData<?, ?>[]{liveData}, new Object[]{obj});
    }

    /**
     * Runs inline when called on the main thread and returns true; otherwise the result is whether
     * posting to the main handler succeeded, not whether the command has run.
     */
    public static boolean runOnMainThread(Runnable command) {
        if (command == null) return false;
        boolean result;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            command.run();
            result = true;
        } else {
            result = MainThreadHandler.get().post(command);
        }
        return result;
    }

    /**
     * Pushes fresh values to pending live data that listen for this event type. For example, with
     * pending A listening for {1, 2} and B for {3}, notifyDataChanged(2) selects only A and posts
     * to it the value that DzLiveData.collectValues gathers for it.
     */
    public void notifyDataChanged(int eventType) {
        List<DzLiveData<?, ?>> copied = new LinkedList<>();
        for (WeakReference<DzLiveData<?, ?>> ref : pendingLiveData) {
            if (ref != null) {
                DzLiveData<?, ?> liveData = ref.get();
                if (liveData != null) {
                    if (DzArrays.containsInt(liveData.eventTypes, eventType)) {
                        copied.add(liveData);
                    }
                }
            }
        }
        List<Object> datas = DzLiveData.collectValues(copied);
        // When collectValues returns nothing, null is passed as the value array.
        if (!DzArrays.isAllNull(copied)) {
            DzModel.postValues((DzLiveData<?, ?>[]) copied.toArray(new DzLiveData<?, ?>[0]),
                    DzArrays.isCollectionEmpty(datas) ? null : datas.toArray());
        }
    }

    public void fetchIfNeeded(boolean networkOnly, String... keys) {
        if (networkOnly && !hasLocalFile(keys)) return;
        postToWorker(new FetchRunnable(this, keys));
    }

    /**
     * True if any entry is non-blank and does not start with "http"; relative paths count as well
     * as marked local files; a null or empty array gives false.
     */
    public static boolean hasLocalFile(String... paths) {
        if (!DzArrays.isArrayNullOrEmpty(paths)) {
            for (String path : paths) {
                if (!StringUtils.isBlank(path) && !isHttpUrl(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendMessage(int msgId, Handler handler) {
        BarcodeLayouts.send(msgId, handler);
    }

    /**
     * Requests goods data from the cloud service: the first three parameters go into the query as
     * code, app and priceSource, URL-encoded, together with a token derived from the current date
     * code. For example, code "123" gives baseUrl +
     * "/api/goods?token=...&code=123&app=...&priceSource=...".
     */
    public static void fetchGoods(String url, String platform, String access, HttpResponse.Callback<GoodsResponse.Data> callback) {
        String query = String.format("?token=%s&code=%s&app=%s&priceSource=%s",
                StringUtils.encodeParam(BufferPosition.toToken(DzTime.dateCode())),
                StringUtils.urlEncode(url),
                StringUtils.urlEncode(platform),
                StringUtils.urlEncode(access)
        );
        // The url parameter is reused to hold the full request address; its original value only
        // survives as the encoded code parameter.
        url = baseUrl + "/api/goods" + query;
        HttpResponse.request(url, GoodsResponse.Data.class, new GoodsCallback(callback));
    }

    /**
     * Skips the update when the current value already equals the new one, and returns false in
     * that case. The check runs on the caller's thread, while the update itself runs on the main
     * thread.
     */
    public static boolean setValueIfChanged(DzLiveData<?, ?> liveData, Object obj) {
        if (liveData == null || ObjectUtils.equal(liveData.getValue(), obj)) {
            return false;
        }
        return DzModel.postValues(new DzLiveData<?, ?>[]{liveData}, new Object[]{obj});
    }

    /**
     * All value updates end here and are applied on the main thread; when every live data entry is
     * null, nothing is posted.
     */
    public static boolean postValues(DzLiveData<?, ?>[] liveDatas, Object[] objects) {
        if (DzArrays.isArrayAllNull(liveDatas)) return false;
        return runOnMainThread(new PostValuesRunnable(liveDatas, objects));
    }

    /**
     * Negative delays are clamped to zero before posting to the main handler.
     */
    public static boolean postDelayed2(Runnable command, long delayMillis) {
        if (command == null) return false;
        long delay = Math.max(delayMillis, 0L);
        return MainThreadHandler.get().postDelayed(command, delay);
    }

    /**
     * Returns true for any non-null command, whether or not it was queued.
     */
    public static boolean removeCallbacks2(Runnable command) {
        if (command == null) return false;
        MainThreadHandler.get().removeCallbacks(command);
        return true;
    }

    /**
     * Returns the argument as is, so the result is the same list object that was passed in.
     */
    public List<WeakReference<DzLiveData<?, ?>>> copyLiveDataList(List<WeakReference<DzLiveData<?, ?>>> list) {
        return list;
    }

    /**
     * Observer attached forever to a live data; it holds the live data only weakly so that the
     * observer does not keep it alive.
     */
    public class DzLiveDataModelObserver implements Observer<Object> {
        public final WeakReference<DzLiveData<?, ?>> liveDataRef;

        /**
         * Shares an existing reference, so its getLiveDataRef result can be matched by identity in
         * activeLiveData.
         */
        public DzLiveDataModelObserver(WeakReference<DzLiveData<?, ?>> liveDatas) {
            liveDataRef = liveDatas;
        }

        /**
         * Wraps the live data in a new weak reference owned by this observer.
         */
        public DzLiveDataModelObserver(DzLiveData<?, ?> liveData) {
            this(new WeakReference<DzLiveData<?, ?>>(liveData));
        }

        public WeakReference<DzLiveData<?, ?>> getLiveDataRef() {
            return liveDataRef;
        }

        /**
         * Changes are ignored once the live data has been collected; otherwise they are handed to
         * a ChangeRunnable on the main thread, run inline if already there.
         */
        @Override
        public void onChanged(Object data) {
            if (liveDataRef == null) return;
            DzLiveData<?, ?> liveData = liveDataRef.get();
            if (liveData == null) return;
            DzModel.runOnMainThread(new ChangeRunnable(this, liveData, data));
        }
    }

    /**
     * Receives the event type and optional extra sent through notifyListeners.
     */
    public interface ModelListener {
        void onModelChanged(int eventType, Object extra);
    }

    /**
     * Model task that fetches goods data for one code and reports the outcome to the ModelQueue it
     * belongs to; with no queue, finishing and failures are not forwarded.
     */
    public static class GoodsTask extends ModelTask {
        public final String code;
        public final String app;
        public final String priceSource;
        public final ModelQueue queue;

        /**
         * The stack goes to the superclass, while the ModelQueue argument named task is what the
         * field queue holds.
         */
        public GoodsTask(DzQueueStack<ModelTask<Object>, Object> queue, String code, String app, String priceSource, ModelQueue task) {
            super(queue);
            this.code = code;
            this.app = app;
            this.priceSource = priceSource;
            this.queue = task;
        }

        @Override
        public void run() {
            // An empty code fails at once with an error response carrying a localized
            // parameter-error message, without any network request.
            if (StringUtils.isEmpty((CharSequence) code)) {
                deliverError(new HttpResponse(2,
                        new RestResponse(null, false, null,
                                DimenUtils.getString(R.string.request_error_api_param_error, "API \u53c2\u6570\u9519\u8bef"), 0L, null)));
            } else {
                // The request callback is bound to the singleton, so getInstance must have run
                // before this task executes.
                DzModel.fetchGoods(code, app, priceSource, new GoodsRequest(sInstance));
            }
        }

        /**
         * The value must be GoodsResponse.Data, or the cast throws; success is delivered on the
         * main thread.
         */
        @Override
        public void onSuccess(Object value) {
            GoodsResponse.Data goods = (GoodsResponse.Data) value;
            DzModel.runOnMainThread(new TaskSuccessRunnable(this, goods));
        }

        @Override
        public void onError(HttpResponse error) {
            DzModel.runOnMainThread(new TaskErrorRunnable(this, error));
        }

        @Override
        public void onFinish() {
            if (queue == null) return;
            DzModel.runOnMainThread(new TaskFinishRunnable(this));
        }

        /**
         * Wraps the error with this task's id, stores it as the queue's result if it differs, and
         * lets the queue decide whether it was handled; with no queue the failure counts as
         * handled.
         */
        @Override
        public boolean handleFailure(HttpResponse error) {
            if (queue != null) {
                Result result = new Result<>(id, error);
                if (!ObjectUtils.equal(this.queue.result, result)) {
                    this.queue.result = result;
                }
                boolean handled = queue.handleResult(result);
                return handled;
            }
            return true;
        }

        /**
         * Constant priority, the same for every goods task.
         */
        @Override
        public int getPriority() {
            return 10;
        }

        /**
         * Stores the response as the queue's result in the same way as handleFailure, then lets
         * the queue's callback see it and supply the message; the message is null when there is no
         * queue or callback.
         */
        @Override
        public String buildMessage(HttpResponse response) {
            ModelCallback cb;
            String message = null;
            if (queue != null) {
                Result result = new Result<>(id, response);
                if (!ObjectUtils.equal(this.queue.result, result)) {
                    this.queue.result = result;
                }
                if ((cb = this.queue.callback) != null) {
                    cb.onResult(this.queue.result);
                    message = this.queue.callback.getMessage(this.queue.result);
                }
            }
            return message;
        }

    }

}
