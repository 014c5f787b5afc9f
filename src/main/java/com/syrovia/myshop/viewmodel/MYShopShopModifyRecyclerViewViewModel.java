/*
 * Screen for editing the current store: it shares the store-update base with the add screen and
 * differs only in its adapter and in reporting isNew() as false.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syrovia.myshop.view.component.MYShopShopModifyRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopShopUpdateRecyclerViewViewModel;

/**
 * 修改当前门店
 */
public class MYShopShopModifyRecyclerViewViewModel extends MYShopShopUpdateRecyclerViewViewModel<MYShopShopModifyRecyclerViewAdapter> {
    public <T extends Application> MYShopShopModifyRecyclerViewViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public boolean isNew() {
        // Always false here, while the add screen returns true from the same base.
        return false;
    }

    @Override
    public MYShopShopModifyRecyclerViewAdapter createAdapter() {
        return new MYShopShopModifyRecyclerViewAdapter();
    }
}
