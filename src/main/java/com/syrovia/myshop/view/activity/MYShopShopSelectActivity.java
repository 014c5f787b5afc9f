/*
 * Shop selection screen. Its static start method passes every argument through static fields
 * rather than the intent, then launches the activity. The shop params and shop map go to pending
 * fields on the base class, and the span count, visible count and filter go to
 * DzRecyclerViewViewModel.
 */
package com.syrovia.myshop.view.activity;

import android.content.Context;

import shared.common.shop.view.select.ShopSelectParams;
import shared.common.shop.view.select.model.ShopInfo;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;
import com.syrovia.myshop.view.activity.base.MYShopShopSelectBaseActivity;
import com.syrovia.myshop.view.component.MYShopShopSelectRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopShopSelectViewModel;
import com.syrovia.view.DzActivity;

import java.util.Map;

public class MYShopShopSelectActivity extends MYShopShopSelectBaseActivity<MYShopShopSelectViewModel, MYShopShopSelectRecyclerViewAdapter> {

    /**
     * Every field is written on each call, so values from an earlier launch are always replaced.
     * MainActivity, for example, passes nulls and -1, which clear any previous settings.
     */
    public static void start(Context context, ShopSelectParams shopSelectParams, Map<String, ShopInfo> shopInfoMap, int spanCount, int visibleCount, int[] visibleFilter, DzActivity.ActivityListener listener) {
        pendingShop = shopSelectParams;
        pendingShops = shopInfoMap;
        DzRecyclerViewViewModel.spanCount = spanCount;
        DzRecyclerViewViewModel.visibleCount = visibleCount;
        DzRecyclerViewViewModel.visibleFilter = visibleFilter;
        DzActivity.launch(MYShopShopSelectActivity.class, context, listener);
    }

    @Override
    public Class<MYShopShopSelectViewModel> getViewModelClass() {
        return MYShopShopSelectViewModel.class;
    }

}
