/*
 * Goods search screen for detail selection. It plugs its own view model and adapter into the
 * shared goods search-select base activity, which holds all of the behavior.
 */
package com.syrovia.myshop.view.activity;

import com.syrovia.myshop.view.activity.base.MYShopGoodsSearchSelectActivity;
import com.syrovia.myshop.view.component.MYShopDetailGoodsSearchRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopDetailGoodsSearchViewModel;

public class MYShopDetailGoodsSearchActivity extends MYShopGoodsSearchSelectActivity<MYShopDetailGoodsSearchViewModel, MYShopDetailGoodsSearchRecyclerViewAdapter> {

    @Override
    public Class<MYShopDetailGoodsSearchViewModel> getViewModelClass() {
        return MYShopDetailGoodsSearchViewModel.class;
    }

}
