/*
 * Base view model for list screens, which only adds the flag that tells its base class this screen
 * shows a RecyclerView.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syrovia.myshop.view.component.MYShopRecyclerViewAdapter;

/**
 * 这是列表的基类VIEWMODEL
 */
public class MYShopRecyclerViewViewModel<E extends MYShopRecyclerViewAdapter> extends MYShopViewModel<E> {

    public <T extends Application> MYShopRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public boolean hasRecyclerView() {
        return true;
    }
}
