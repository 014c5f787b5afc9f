/*
 * Base view model for a RecyclerView screen. When isRecyclerEnabled returns true, the constructor
 * takes the layout IDs preset in the static pending fields and builds a DzRecyclerViewData whose
 * items come from createDataItems through ObtainRecyclerViewDataValue. It also wraps
 * createAdapter's adapter in a DzLiveData. The data object is given to DzViewModel's activation as
 * both an active and a bound live data, and the adapter live data as bound only. Each layout
 * getter falls back to a default while its field holds -1 or null, and onCleared resets those
 * fields before releasing.
 */
package com.syrovia.lib.dzviewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import c.c.j.a.ListItem;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.lib.view.component.DzRecyclerViewData;
import com.syrovia.lib.view.component.ObtainDzRecyclerViewAdapterValue;
import com.syrovia.lib.view.component.ObtainDzRecyclerViewDataValue;
import com.syrovia.myshop.R;

import java.util.LinkedList;
import java.util.List;

/**
 * RecyclerView页面的ViewModel类<br>
 * RecyclerViewViewModel在DzViewModel基础上，封装了一个RecyclerView页面的数据和适配器
 *
 * @param <E> 适配器类型
 */
public abstract class DzRecyclerViewViewModel<E extends DzBindingRecyclerViewAdapter> extends DzViewModel {
    // 预设的布局ID，加载后重置为无效值
    public static int pendingEmptyLayoutId = -1;
    /**
     * These statics are shared by every instance: a caller sets them just before creating the view
     * model, and that constructor copies them and puts back -1 or null. For example, with
     * pendingLayoutId = X the new instance gets layoutId X, and the next instance sees -1 and uses
     * getDefaultLayoutId().
     */
    public static int pendingLayoutId = -1;
    public static int[] pendingItemLayoutIds = null;

    /**
     * C'tor
     */
    public <T extends Application> DzRecyclerViewViewModel(@NonNull T application) {
        // isRecyclerEnabled, createAdapter, the default layout getters and getAdapterLiveDataValue
        // are reached from this constructor, so a subclass's overrides run before that subclass's
        // own field initializers and must not depend on its instance fields.
        super(application);

        // 如果需要创建适配器，会在这里创建
        if (isRecyclerEnabled()) {
            // 加载预设的布局ID
            loadPendingLayoutId();

            // The three loads must come before DzRecyclerViewData is built, because
            // getLayoutIdOrDefault and getItemLayoutIds read the fields they fill.
            loadPendingEmptyLayoutId();

            loadPendingItemLayoutIds();

            // 构造RecyclerView数据对象
            obtainDataValue = new ObtainRecyclerViewDataValue();
            recyclerViewData = new DzRecyclerViewData(getLayoutIdOrDefault(), getItemLayoutIds(), obtainDataValue, null);

            // 构造适配器对象
            obtainAdapterValue = new ObtainDzRecyclerViewAdapterValue<>(createAdapter(), recyclerViewData);
            int[] variableIds = {getLayoutIdOrDefault()};
            // Subclasses override getAdapterLiveDataValue to give the live data a param; by
            // default it is null.
            Object param = getAdapterLiveDataValue();
            DzLiveData liveData = new DzLiveData<>();
            liveData.variableIds = variableIds;
            liveData.obtainValue = obtainAdapterValue;
            liveData.param = param;
            // adapterLiveData stays null when isRecyclerEnabled is false, and addBoundLiveData
            // then adds nothing for it.
            adapterLiveData = liveData;
        }
    }

    // 界面的布局ID
    // 无效则为默认布局ID
    public int layoutId = -1;
    /**
     * Each loaded flag makes its loadPending call one-shot per instance until onCleared resets it,
     * so a later call cannot pick up pending values set for another instance.
     */
    public boolean layoutIdLoaded = false;

    // 界面的空视图布局ID
    // 无效则为默认空视图布局ID
    public int emptyLayoutId = -1;
    public boolean emptyLayoutIdLoaded = false;

    // RecyclerView控件的项布局ID
    // 无效则为默认项布局ID
    public int[] itemLayoutIds = null;
    public boolean itemLayoutIdsLoaded = false;

    // 获取项布局ID
    public abstract int[] getDefaultItemLayoutIds();

    /**
     * 是否需要创建RecyclerViewAdapter对象
     *
     * @return 返回 true 表示需要创建对象，返回 false 则相反
     */
    public abstract boolean isRecyclerEnabled();

    /**
     * RecyclerView的数据对象，如果创建了适配器，会使用该对象的数据来更新适配器
     */
    public DzRecyclerViewData recyclerViewData = null;

    /**
     * 获取项布局ID
     *
     * @return 项布局ID
     */
    public int[] getItemLayoutIds() {
        return itemLayoutIds != null ? itemLayoutIds : getDefaultItemLayoutIds();
    }

    // 界面的项数据对象
    public List<ListItem> dataItems = null;

    /**
     * 加载项数据<br>
     *
     * @param data 加载的数据
     * @return 返回ListItem列表
     */
    public abstract List<ListItem> createDataItems(Object data);

    /**
     * Inner class, so apply calls the enclosing view model's createDataItems.
     */
    public class ObtainRecyclerViewDataValue extends ObtainDzRecyclerViewDataValue {
        public final List<ListItem> items = new LinkedList<>();

        @Override
        public List<ListItem> apply(Object data) {
            // One list is refilled on every call and that same instance is returned, so a list
            // obtained earlier changes with the next apply.
            items.clear();
            DzArrays.addAllSafe(items, createDataItems(data));
            return items;
        }
    }

    public ObtainRecyclerViewDataValue obtainDataValue = null;

    /**
     * 如果创建了适配器，会使用该对象来获取适配器的数据
     */
    public ObtainDzRecyclerViewAdapterValue<DzBindingRecyclerViewAdapter> obtainAdapterValue = null;

    /**
     * 创建适配器<br>
     *
     * @return 返回适配器对象
     */
    public abstract DzBindingRecyclerViewAdapter createAdapter();

    /**
     * 适配器的LiveData对象
     */
    public DzLiveData<Object, DzBindingRecyclerViewAdapter> adapterLiveData = null;

    /**
     * 获取adapterLiveData的参数值
     *
     * @return 返回adapterLiveData的参数值
     */
    public Object getAdapterLiveDataValue() {
        return null;
    }

    /**
     * 将RecyclerView的数据对象添加到自启动的LiveData列表中
     */
    @Override
    public List<DzLiveData<?, ?>> addActiveLiveData(List<DzLiveData<?, ?>> liveData) {
        // A null list is returned unchanged; otherwise recyclerViewData is added to the very list
        // that was given, and that list is returned.
        if (liveData != null) {
            DzRecyclerViewData data = recyclerViewData;
            if (data != null) {
                liveData.add(data);
            }
        }
        return liveData;
    }

    /**
     * 将RecyclerView的数据对象和适配器添加到绑定的LiveData列表中
     */
    @Override
    public List<DzLiveData<?, ?>> addBoundLiveData(List<DzLiveData<?, ?>> liveData) {
        // Adds up to two entries, recyclerViewData and adapterLiveData, each skipped while null;
        // recyclerViewData is therefore registered as both active and bound.
        if (liveData != null) {
            DzRecyclerViewData data = recyclerViewData;
            if (data != null) {
                liveData.add(data);
            }
            DzLiveData<Object, DzBindingRecyclerViewAdapter> adapterData = adapterLiveData;
            if (adapterData != null) {
                liveData.add(adapterData);
            }
        }
        return liveData;
    }

    /**
     * 默认的布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.lib_layout_activity_recyclerview_bg_graywhite;
    }

    /**
     * 获取默认的RecyclerView布局ID
     *
     * @return 默认的RecyclerView布局ID
     */
    public abstract int getDefaultLayoutId();

    /**
     * 获取默认的空视图布局ID
     *
     * @return 默认的空视图布局ID
     */
    public int getDefaultEmptyLayoutId() {
        return -1;
    }

    /**
     * 获取空视图布局ID
     *
     * @return 空视图布局ID
     */
    public int getEmptyLayoutId() {
        // Example: with emptyLayoutId = -1 and no override the result is -1; with a preset ID the
        // preset wins.
        return emptyLayoutId != -1 ? emptyLayoutId : getDefaultEmptyLayoutId();
    }

    /**
     * 获取RecyclerView控件的布局ID
     *
     * @return RecyclerView控件的布局ID
     */
    public int getLayoutIdOrDefault() {
        return layoutId != -1 ? layoutId : getDefaultLayoutId();
    }

    /**
     * 加载预设的空视图布局ID<br>
     */
    public void loadPendingEmptyLayoutId() {
        if (!emptyLayoutIdLoaded) {
            emptyLayoutId = pendingEmptyLayoutId;
            emptyLayoutIdLoaded = true;
            pendingEmptyLayoutId = -1;
        }
    }

    /**
     * 加载预设的RecyclerView的布局ID<br>
     */
    public void loadPendingLayoutId() {
        if (!layoutIdLoaded) {
            layoutId = pendingLayoutId;
            layoutIdLoaded = true;
            pendingLayoutId = -1;
        }
    }

    /**
     * 加载预设的项布局ID<br>
     */
    public void loadPendingItemLayoutIds() {
        if (!itemLayoutIdsLoaded) {
            itemLayoutIds = pendingItemLayoutIds;
            itemLayoutIdsLoaded = true;
            pendingItemLayoutIds = null;
        }
    }

    @Override
    public void onCleared() {
        // Clearing the loaded flags lets the loadPending methods read the static pending values
        // again if they are called after clearing.
        layoutId = -1;
        layoutIdLoaded = false;

        emptyLayoutId = -1;
        emptyLayoutIdLoaded = false;

        itemLayoutIds = null;
        itemLayoutIdsLoaded = false;

        activity = null;
        release();
    }
}
