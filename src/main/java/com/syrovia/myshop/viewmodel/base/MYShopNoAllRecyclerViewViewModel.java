/*
 * Base for ViewModels without a list: isRecyclerEnabled returns false, and the list hooks return
 * null for data items, item layouts and adapter and -1 for the default layout, so subclasses need
 * not implement them.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;

import androidx.annotation.NonNull;

import c.c.j.a.ListItem;

import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;

import java.util.List;

/**
 * 不包含列表的{@link MYShopViewModel}实现
 */
public abstract class MYShopNoAllRecyclerViewViewModel<E extends DzBindingRecyclerViewAdapter> extends MYShopViewModel<E> {
    public <T extends Application> MYShopNoAllRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public boolean isRecyclerEnabled() {
        return false;
    }

    @Override
    public List<ListItem> createDataItems(Object extra) {
        return null;
    }

    @Override
    public int getDefaultLayoutId() {
        return -1;
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        return null;
    }

    @Override
    public E createAdapter() {
        return null;
    }
}
