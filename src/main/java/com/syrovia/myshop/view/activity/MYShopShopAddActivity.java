/*
 * Shop-creation screen built on the shared shop update base with the add view model and adapter.
 * Returning true from isAddMode is the only difference from the modify screen, which shares the
 * same base and returns false.
 */
package com.syrovia.myshop.view.activity;

import com.syrovia.myshop.view.activity.base.MYShopShopUpdateActivity;
import com.syrovia.myshop.view.component.MYShopShopAddRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopShopAddRecyclerViewViewModel;

public class MYShopShopAddActivity extends MYShopShopUpdateActivity<MYShopShopAddRecyclerViewViewModel, MYShopShopAddRecyclerViewAdapter> {

    @Override
    public Class<MYShopShopAddRecyclerViewViewModel> getViewModelClass() {
        return MYShopShopAddRecyclerViewViewModel.class;
    }

    @Override
    public boolean isAddMode() {
        return true;
    }
}
