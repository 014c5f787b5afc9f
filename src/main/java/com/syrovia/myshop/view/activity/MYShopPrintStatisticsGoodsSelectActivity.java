/*
 * Goods condition selection screen for print statistics. It plugs its own view model and adapter
 * into the shared goods search-select base activity, which provides the searching and selecting.
 */
package com.syrovia.myshop.view.activity;

import com.syrovia.myshop.view.activity.base.MYShopGoodsSearchSelectActivity;
import com.syrovia.myshop.view.component.MYShopPrintStatisticsGoodsSelectRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopPrintStatisticsGoodsSelectViewModel;

/**
 * 商品条件选择界面
 */
public class MYShopPrintStatisticsGoodsSelectActivity extends MYShopGoodsSearchSelectActivity<MYShopPrintStatisticsGoodsSelectViewModel, MYShopPrintStatisticsGoodsSelectRecyclerViewAdapter> {

    @Override
    public Class<MYShopPrintStatisticsGoodsSelectViewModel> getViewModelClass() {
        return MYShopPrintStatisticsGoodsSelectViewModel.class;
    }

}
