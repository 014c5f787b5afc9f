/*
 * Screen for modifying a shop assistant. It binds the shared assistant-update base activity to the
 * modify view model and its adapter, and getViewModelClass returns the view model class the base
 * works with.
 */
package com.syrovia.myshop.view.activity;

import com.syrovia.myshop.view.activity.base.MYShopAssistantUpdateActivity;
import com.syrovia.myshop.view.component.MYShopAssistantModifyRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopAssistantModifyRecyclerViewViewModel;

/**
 * 修改小微店员界面
 */

public class MYShopAssistantModifyActivity extends MYShopAssistantUpdateActivity<MYShopAssistantModifyRecyclerViewViewModel, MYShopAssistantModifyRecyclerViewAdapter> {

    @Override
    public Class<MYShopAssistantModifyRecyclerViewViewModel> getViewModelClass() {
        return MYShopAssistantModifyRecyclerViewViewModel.class;
    }

}
