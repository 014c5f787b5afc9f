/*
 * Shop-editing screen, the counterpart of the add screen on the same update base with the modify
 * view model and adapter. isAddMode returns false here, and that is what separates it from adding
 * a shop.
 */
package com.syrovia.myshop.view.activity;

import com.syrovia.myshop.view.activity.base.MYShopShopUpdateActivity;
import com.syrovia.myshop.view.component.MYShopShopModifyRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopShopModifyRecyclerViewViewModel;

public class MYShopShopModifyActivity extends MYShopShopUpdateActivity<MYShopShopModifyRecyclerViewViewModel, MYShopShopModifyRecyclerViewAdapter> {

    @Override
    public Class<MYShopShopModifyRecyclerViewViewModel> getViewModelClass() {
        return MYShopShopModifyRecyclerViewViewModel.class;
    }

    @Override
    public boolean isAddMode() {
        return false;
    }
}
