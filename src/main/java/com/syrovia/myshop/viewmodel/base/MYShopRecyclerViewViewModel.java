/*
 * Base for list screens: it fixes isRecyclerEnabled to true and limits the adapter type to
 * MYShopRecyclerViewAdapter, while subclasses such as the settings and Excel screens supply their
 * own items, layout ids and adapter.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syrovia.myshop.view.component.base.MYShopRecyclerViewAdapter;

/**
 * 包含列表的{@link MYShopViewModel}实现
 */
public abstract class MYShopRecyclerViewViewModel<E extends MYShopRecyclerViewAdapter> extends MYShopViewModel<E> {
    public <T extends Application> MYShopRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public boolean isRecyclerEnabled() {
        return true;
    }
}
