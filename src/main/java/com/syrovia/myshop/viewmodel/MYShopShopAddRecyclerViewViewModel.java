/*
 * Store-creation screen: it shares the store-update base with the modify screen and differs only
 * in its adapter and in reporting isNew() as true.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syrovia.myshop.view.component.MYShopShopAddRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopShopUpdateRecyclerViewViewModel;

/**
 * 新增门店
 */
public class MYShopShopAddRecyclerViewViewModel extends MYShopShopUpdateRecyclerViewViewModel<MYShopShopAddRecyclerViewAdapter> {
    public <T extends Application> MYShopShopAddRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public boolean isNew() {
        // Always true here; the modify screen returns false with the same base, so this flag is
        // how the base tells the two apart.
        return true;
    }

    @Override
    public MYShopShopAddRecyclerViewAdapter createAdapter() {
        return new MYShopShopAddRecyclerViewAdapter();
    }
}
