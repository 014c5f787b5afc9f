/*
 * Base view model that registers live data with DzModel and relays activity results to weakly held
 * listeners. obtainModel fetches or creates the instance for a class from a ViewModelStoreOwner
 * and calls activate. activate collects subclass entries through addActiveLiveData and
 * addBoundLiveData and registers them with the model, and the initialized flag keeps a repeated
 * activation from registering twice. release undoes those registrations from the same lists,
 * empties them and clears the flag, and onCleared calls it after dropping the activity.
 */
package com.syrovia.lib.dzviewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import c.c.j.a.ActivityHelper;
import c.c.j.a.ListItem;
import c.c.j.a.TitleBarModel;
import c.c.j.d.MessageRunnable;
import c.c.j.d.SignalRunnable;

import com.syrovia.common.DzApplication;
import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.model.DzModel;
import com.syrovia.view.CmActivity;
import com.syrovia.view.DzActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import c.a.a.a.StringHelper;
import b.a.a.ObjectUtils;

/**
 * 一个DzActivity或DzFragment的逻辑功能接口<br>
 *
 * 1、注册自启动、绑定的DzLiveData对象<br>
 * 2、将Activity的onActivityResult、onRequestPermissionsResult回调转发给监听对象<br>
 * 3、提供绑定监听的接口<br>
 */
public class DzViewModel extends AndroidViewModel implements
        CmActivity.ActivityLifecycleCallbacks {
    public DzModel getModel() {
        return DzModel.getInstance();
    }

    /**
     * 获取ViewModel对象
     *
     * @param storeOwner ViewModelStore所有者
     * @param modelClass ViewModel的类型
     * @return 返回ViewModel对象
     */
    public static <T extends DzViewModel> T obtainModel(@NonNull ViewModelStoreOwner storeOwner, @NonNull Class<T> modelClass) {
        // The key is "ViewModelKey_" plus the class's full name, e.g.
        // "ViewModelKey_com.syrovia.lib.dzviewmodel.DzViewModel". That gives one instance per
        // class per store owner. AndroidViewModelFactory needs a public constructor taking an
        // Application.
        String key = StringHelper.newBuilder("ViewModelKey_").append(modelClass.getName()).toString();
        // 获取ViewModel对象（如果不存在相应的ViewModel对象，就创建一个并添加到ViewModelStore）
        T model = new ViewModelProvider(storeOwner, ViewModelProvider.AndroidViewModelFactory.getInstance(DzApplication.getApp())).get(key, modelClass);
        // activate runs on each obtain but returns at once after the first, so fetching the same
        // instance twice does not register its live data twice; after release it registers again.
        model.activate();
        return model;
    }

    // 当前Activity
    public DzActivity activity = null;

    /**
     * 设置当前页面的Activity<br>
     */
    public void setActivity(DzActivity activity) {
        // The activity is held strongly until onCleared or setActivity(null); sendEvent does
        // nothing while it is null.
        this.activity = activity;
    }

    /**
     * C'tor
     */
    public <T extends Application> DzViewModel(@NonNull T application) {
        super(application);
    }

    /**
     * 自启动的DzLiveData对象列表
     */
    public final List<DzLiveData<?, ?>> activeLiveData = new LinkedList<>();

    /**
     * 请用户在这个函数中，将自启动的DzLiveData对象添加到列表中<br>
     *
     * @param liveData 请用户在这个数组中保存自启动的DzLiveData对象
     * @return 返回保存用户自启动DzLiveData对象的数组
     */
    public List<DzLiveData<?, ?>> addActiveLiveData(List<DzLiveData<?, ?>> liveData) {
        // Subclasses add entries to the given list, which is activeLiveData itself, and return it;
        // a different non-empty list returned instead has its entries appended.
        return liveData;
    }

    /**
     * 子类重写这个接口，把需要与界面绑定的LiveData都添加到列表中<br>
     *
     * @param liveData 请用户在这个数组中保存需要与界面绑定的LiveData
     * @return 返回保存需要与界面绑定的LiveData的数组
     */
    public List<DzLiveData<?, ?>> addBoundLiveData(List<DzLiveData<?, ?>> liveData) {
        // Same contract as addActiveLiveData, with boundLiveData as the list passed in.
        return liveData;
    }

    /**
     * 绑定的DzLiveData对象列表
     */
    public final List<DzLiveData<?, ?>> boundLiveData = new LinkedList<>();

    /**
     * 列出的各类监听对象
     */
    public final List<WeakReference<ListItem>> listeners = new LinkedList<>();

    /**
     * DzViewModel是否已经初始化完成<br>
     * 完成则返回 true，可以正常使用了
     */
    public boolean initialized = false;

    /**
     * Created lazily by getHandlers and not reset by release.
     */
    public Handler[] handlers = null;

    /**
     * 获取消息处理Handler<br>
     * 首次调用时创建
     */
    public Handler[] getHandlers(CmActivity activity) {
        // A null from createHandlers is not cached, so each later call tries again; once the
        // result is non-null, the activity passed on that call is the one the handlers were built
        // with.
        if (handlers == null) {
            handlers = createHandlers(activity);
        }
        return handlers;
    }

    /**
     * 创建消息处理Handler<br>
     * 子类重载使用
     */
    public Handler[] createHandlers(CmActivity activity) {
        return null;
    }

    /**
     * 创建TitleBarModel对象
     */
    public TitleBarModel createState() {
        return new TitleBarModel();
    }

    public ActivityHelper getConfig() {
        return null;
    }

    /**
     * 激活DzViewModel对象<br>
     */
    public void activate() {
        // initialized is set only after both registrations, so release, which checks the same
        // flag, unregisters only after activate has completed.
        if (initialized) {
            return;
        }
        // 注册自启动的LiveData对象
        registerActiveLiveData();
        // 注册绑定的LiveData对象
        registerBoundLiveData();
        // 标记为已初始化
        initialized = true;
    }

    /**
     * 注册自启动的LiveData对象<br>
     */
    public void registerActiveLiveData() {
        List<DzLiveData<?, ?>> liveData = addActiveLiveData(activeLiveData);
        // This check keeps addAll from running when the returned list is activeLiveData itself,
        // since adding a list to itself would double every entry.
        if (!DzArrays.isCollectionEmpty(liveData) && !ObjectUtils.isEqual(liveData, activeLiveData)) {
            activeLiveData.addAll(liveData);
        }
        if (!DzArrays.isCollectionEmpty(activeLiveData)) {
            for (DzLiveData<?, ?> data : activeLiveData) {
                // Active entries go to observeLiveData, and unregisterActiveLiveData later hands
                // them to unregisterLiveData.
                getModel().observeLiveData(data);
            }
        }
    }

    /**
     * 注销自启动的LiveData对象<br>
     */
    public void unregisterActiveLiveData() {
        if (!DzArrays.isCollectionEmpty(activeLiveData)) {
            for (DzLiveData<?, ?> data : activeLiveData) {
                getModel().unregisterLiveData(data);
            }
        }
    }

    /**
     * 注册绑定的LiveData对象<br>
     */
    public void registerBoundLiveData() {
        List<DzLiveData<?, ?>> liveData = addBoundLiveData(boundLiveData);
        if (!DzArrays.isCollectionEmpty(liveData) && !ObjectUtils.isEqual(liveData, boundLiveData)) {
            boundLiveData.addAll(liveData);
        }
        if (!DzArrays.isCollectionEmpty(boundLiveData)) {
            for (DzLiveData<?, ?> data : boundLiveData) {
                // Bound entries go to addPendingLiveData, and unregisterBoundLiveData later hands
                // them to removePendingLiveData.
                getModel().addPendingLiveData(data);
            }
        }
    }

    /**
     * 注销绑定的LiveData对象<br>
     */
    public void unregisterBoundLiveData() {
        if (!DzArrays.isCollectionEmpty(boundLiveData)) {
            for (DzLiveData<?, ?> data : boundLiveData) {
                getModel().removePendingLiveData(data);
            }
        }
    }

    /**
     * 发送线程消息<br>
     *
     * @param what 消息类型
     * @param obj  消息参数
     */
    public void postMessage(int what, Object obj) {
        // The runnable carries this view model with what and obj, and DzModel.runOnMainThread
        // executes it on the main thread.
        DzModel.runOnMainThread(new MessageRunnable(this, what, obj));
    }

    /**
     * 发送线程信号<br>
     *
     * @param sig 消息信号
     */
    public void postSignal(int sig, Object obj) {
        DzModel.runOnMainThread(new SignalRunnable(this, sig));
    }

    /**
     * 将任务发送到工作线程执行<br>
     *
     * @param runnable 要执行的任务
     * @return 发送成功返回 true，否则返回 false
     */
    public boolean postRunnable(Runnable runnable) {
        // Returns whatever postToWorker reports, so false means the task was not posted.
        return getModel().postToWorker(runnable);
    }

    /**
     * 发送UI事件<br>
     * 通过当前Activity发送UI事件
     *
     * @param event UI事件
     */
    public void sendEvent(Object event) {
        // Reading the field once into a local keeps a concurrent setActivity(null) between the
        // null check and the call from causing a NullPointerException.
        DzActivity current = activity;
        if (current != null) {
            current.handleEvent(event);
        }
    }

    /**
     * 注册一个即时数据对象到模型中<br>
     *
     * @param liveData 即时数据对象
     * @return 添加成功返回 true，否则返回 false
     */
    public boolean addLiveData(DzLiveData<?, ?> liveData) {
        // Uses observeLiveData, the same call registerActiveLiveData makes for active entries.
        return getModel().observeLiveData(liveData);
    }

    /**
     * 从模型中移除一个即时数据对象<br>
     *
     * @param liveData 即时数据对象
     * @return 移除成功返回true，否则返回false
     */
    public boolean removeLiveData(DzLiveData<?, ?> liveData) {
        return getModel().removePendingLiveData(liveData);
    }

    /**
     * 注册一个即时数据对象<br>
     *
     * @param liveData 即时数据对象
     * @return 添加成功返回 true，否则返回 false
     */
    public boolean registerLiveData(DzLiveData<?, ?> liveData) {
        // Uses addPendingLiveData, the same call registerBoundLiveData makes for bound entries.
        return getModel().addPendingLiveData(liveData);
    }

    /**
     * 注销一个即时数据对象<br>
     *
     * @param liveData 即时数据对象
     * @return 移除成功返回 true，否则返回 false
     */
    public boolean unregisterLiveData(DzLiveData<?, ?> liveData) {
        return getModel().unregisterLiveData(liveData);
    }

    /**
     * 添加一个模型层监听对象<br>
     *
     * @param listener 监听对象
     */
    public boolean addListenerToModel(DzModel.ModelListener listener) {
        return getModel().addListener(listener);
    }

    /**
     * 移除一个模型层监听对象
     */
    public boolean removeListenerFromModel(DzModel.ModelListener listener) {
        return getModel().removeListener(listener);
    }

    /**
     * 添加一个Activity的监听对象<br>
     */
    public boolean addListener(ListItem listener) {
        // Rejects null and any listener that containsReferent already finds in the list; the weak
        // reference lets a listener be collected without a removeListener call.
        return listener != null && !DzArrays.containsReferent(listeners, listener)
                && DzArrays.addSafe(listeners, new WeakReference<>(listener));
    }

    /**
     * 判断监听对象是否在监听队列中
     */
    public boolean containsListener(ListItem listener) {
        return listener != null && DzArrays.containsReferent(listeners, listener);
    }

    /**
     * 移除一个Activity监听对象
     */
    public boolean removeListener(ListItem listener) {
        return listener != null && DzArrays.removeReferent(listeners, listener);
    }

    /*
     * 发送Activity 的 onActivityResult 回调<br>
     * onActivityResult 回调时，发送给各个ListItem对象
     */
    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!DzArrays.isCollectionEmpty(listeners)) {
            // Entries whose referent has been collected are skipped but not removed. A listener
            // must not call addListener or removeListener from this callback, because changing the
            // LinkedList during the for-each makes its iterator throw
            // ConcurrentModificationException.
            for (WeakReference<ListItem> ref : listeners) {
                if (ref != null) {
                    ListItem listener = ref.get();
                    if (listener != null) {
                        listener.onActivityResult(activity, requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    /**
     * 发送Activity 的 onRequestPermissionsResult 回调<br>
     * onRequestPermissionsResult 回调时，发送给各个ListItem对象
     */
    public void dispatchRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!DzArrays.isCollectionEmpty(listeners)) {
            for (WeakReference<ListItem> ref : listeners) {
                if (ref != null) {
                    ListItem listener = ref.get();
                    if (listener != null) {
                        listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }

    /**
     * 注销这个DzViewModel<br>
     */
    public void release() {
        // Does nothing before activate has completed, and a second release returns at once.
        if (!initialized) {
            return;
        }
        // 注销自启动的LiveData对象
        unregisterActiveLiveData();
        // 注销绑定的LiveData对象
        unregisterBoundLiveData();
        // 清除自启动、绑定的LiveData对象列表
        activeLiveData.clear();
        // The lists are cleared only after both unregister passes, which need their entries to
        // know what to remove from the model.
        boundLiveData.clear();
        // 清除监听队列
        listeners.clear();
        // Resetting the flag lets a later obtainModel or activate register afresh.
        initialized = false;
    }

    @Override
    public void onCleared() {
        // Called when the owning ViewModelStore is cleared; dropping the activity first stops this
        // view model from holding the screen past its end.
        activity = null;
        release();
    }

    /**
     * 获取界面的 layoutId
     */
    public int getLayoutId() {
        return -1;
    }

    /**
     * The ActivityLifecycleCallbacks methods are empty here so that subclasses can override them.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
