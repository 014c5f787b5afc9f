/*
 * Adds one abstract check, isNew, for subclasses to answer; the shop edit model uses it to decide
 * whether to show a delete-shop row.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syrovia.myshop.view.component.base.MYShopUpdateRecyclerViewAdapter;

public abstract class MYShopUpdateRecyclerViewViewModel<E extends MYShopUpdateRecyclerViewAdapter> extends MYShopRecyclerViewViewModel<E> {

    public <T extends Application> MYShopUpdateRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    public abstract boolean isNew();
}
