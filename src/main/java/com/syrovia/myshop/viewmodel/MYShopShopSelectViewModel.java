/*
 * Store picker: all selection behaviour comes from the shared store-select base, and this class
 * only supplies the store-select RecyclerView adapter that the base displays.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syrovia.myshop.view.component.MYShopShopSelectRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopShopSelectBaseViewModel;

/**
 * 门店选择
 */
public class MYShopShopSelectViewModel extends MYShopShopSelectBaseViewModel<MYShopShopSelectRecyclerViewAdapter> {
    public <T extends Application> MYShopShopSelectViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public MYShopShopSelectRecyclerViewAdapter createAdapter() {
        return new MYShopShopSelectRecyclerViewAdapter();
    }
}
