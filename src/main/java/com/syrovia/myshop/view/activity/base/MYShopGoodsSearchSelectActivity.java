/*
 * Base goods-selection screen that passes search parameters, a keyed goods map and an index to its
 * view model across an activity launch. launch stores the three values in static fields and then
 * starts the activity. createViewModel then moves them into instance fields, resets the statics
 * and passes them to the model's init, so launch must run before the screen creates its view
 * model.
 */
package com.syrovia.myshop.view.activity.base;

import android.content.Context;

import app.core.myshop.data.model.GoodsSearchParams;
import app.core.myshop.data.model.entity.GoodsInfo;

import com.syrovia.myshop.view.component.base.MYShopGoodsSearchSelectRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopGoodsSearchSelectViewModel;
import com.syrovia.view.DzActivity;

import java.util.Map;

/**
 * @Description: 商品选择页面，基类Activity
 */
public abstract class MYShopGoodsSearchSelectActivity<T extends MYShopGoodsSearchSelectViewModel<E>, E extends MYShopGoodsSearchSelectRecyclerViewAdapter> extends MYShopBindingActivity<T> {

    /**
     * These fields are shared by every subclass, so only one launch can be pending at a time; a
     * second launch before the first screen creates its view model overwrites these values.
     */
    public static GoodsSearchParams pendingParams = null;
    public static Map<String, GoodsInfo> pendingItems = null;
    public static int pendingIndex = -1;

    public static <V extends MYShopGoodsSearchSelectViewModel<A>, A extends MYShopGoodsSearchSelectRecyclerViewAdapter> void launch(Class<? extends MYShopGoodsSearchSelectActivity<V, A>> clz, Context context, GoodsSearchParams params, Map<String, GoodsInfo> items, int index, DzActivity.ActivityListener activityListener) {
        pendingParams = params;
        pendingItems = items;
        pendingIndex = index;
        DzActivity.launch(clz, context, activityListener);
    }

    public GoodsSearchParams params = null;

    public Map<String, GoodsInfo> items = null;

    public int index = -1;

    @Override
    public T createViewModel() {
        // Each static is reset right after it is copied, so an instance created without launch
        // gets null and -1 rather than values left over from an earlier launch.
        params = pendingParams;
        pendingParams = null;
        items = pendingItems;
        pendingItems = null;
        index = pendingIndex;
        pendingIndex = -1;
        T model = super.createViewModel();
        if (model != null) {
            model.init(params, items, index);
        }

        return model;
    }
}
