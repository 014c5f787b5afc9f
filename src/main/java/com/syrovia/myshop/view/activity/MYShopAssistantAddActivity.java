/*
 * Screen for adding a shop assistant. It binds the shared assistant-update base activity to the
 * add view model and its adapter, and getViewModelClass returns that view model class to the base.
 */
package com.syrovia.myshop.view.activity;

import com.syrovia.myshop.view.activity.base.MYShopAssistantUpdateActivity;
import com.syrovia.myshop.view.component.MYShopAssistantAddRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopAssistantAddRecyclerViewViewModel;

/**
 * 添加小微店员界面
 */

public class MYShopAssistantAddActivity extends MYShopAssistantUpdateActivity<MYShopAssistantAddRecyclerViewViewModel, MYShopAssistantAddRecyclerViewAdapter> {

    @Override
    public Class<MYShopAssistantAddRecyclerViewViewModel> getViewModelClass() {
        return MYShopAssistantAddRecyclerViewViewModel.class;
    }

}
