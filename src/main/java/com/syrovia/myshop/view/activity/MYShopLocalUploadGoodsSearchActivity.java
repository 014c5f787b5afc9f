/*
 * Search screen for choosing locally created goods to upload. It plugs its own view model and
 * adapter into the goods search-select base activity and forwards the next and select-all button
 * clicks to the view model.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import com.syrovia.myshop.view.activity.base.MYShopGoodsSearchSelectActivity;
import com.syrovia.myshop.view.component.MYShopLocalUploadGoodsSearchRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopLocalUploadGoodsSearchViewModel;

/**
 * 本地创建商品搜索界面
 */
public class MYShopLocalUploadGoodsSearchActivity extends MYShopGoodsSearchSelectActivity<MYShopLocalUploadGoodsSearchViewModel, MYShopLocalUploadGoodsSearchRecyclerViewAdapter> {

    public void onNextClick(View v) {
        viewModel.onNextClick(v);
    }

    public void onSelectAllClick(View v) {
        viewModel.onSelectAllClick(v);
    }

    @Override
    public Class<MYShopLocalUploadGoodsSearchViewModel> getViewModelClass() {
        return MYShopLocalUploadGoodsSearchViewModel.class;
    }

}
