/*
 * Configures the goods search-and-select view model for
 * MYShopDetailGoodsSearchRecyclerViewAdapter, supplying fixed mode and layout codes and its own
 * item factory. createItem first builds an inner item, either from the goods entity or, when there
 * are no goods, from the price plan alone. It then always wraps that inner item in an outer
 * SearchItemViewModel constructed with true.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import app.core.common.StringUtils;
import app.core.shop.ui.data.entity.GoodsDetail;
import app.core.shop.ui.data.entity.GoodsInfo;
import app.core.shop.ui.data.entity.GoodsPriceInfo;
import app.core.shop.ui.item.viewmodel.GoodsSelectItem;
import app.core.shop.ui.item.viewmodel.SearchItemViewModel;

import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.view.component.MYShopDetailGoodsSearchRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopGoodsSearchSelectViewModel;
import com.syrovia.myshop.viewmodel.base.MYShopViewModel;

/**
 * 商家详情的商品查询页面的ViewModel
 */
public class MYShopDetailGoodsSearchViewModel extends MYShopGoodsSearchSelectViewModel<MYShopDetailGoodsSearchRecyclerViewAdapter>
{

    public <T extends Application> MYShopDetailGoodsSearchViewModel(@NonNull T application)
    {
        super(application);
    }

    @Override
    public GoodsSelectItem createItem(MYShopViewModel<? extends DzBindingRecyclerViewAdapter> viewModel, GoodsInfo goods, GoodsPriceInfo plan, GoodsDetail detail)
    {
        GoodsSelectItem item;
        //商品为空时，按价格方案直接构建条目
        if (goods == null)
        {
            // When the plan is missing or its price is empty, the price falls back to "0.00"; a
            // plan priced "12.50" keeps "12.50". Total spend is always "0.00" in this branch, and
            // collect is false when there is no detail.
            String goodsPrice = plan == null || StringUtils.isEmpty((CharSequence) plan.goodsPrice) ? "0.00" : plan.goodsPrice;
            String totalSpend = "0.00";
            boolean collect = detail != null && detail.collect;
            item = new SearchItemViewModel(viewModel, goodsPrice, totalSpend, collect, false);
        }
        else
        {
            // With goods present, the entity builds the inner item and receives the plan and
            // detail unchanged.
            item = goods.createSelectItem(viewModel, plan, detail);
        }
        return new SearchItemViewModel(viewModel, item, true);
    }

    @Override
    public MYShopDetailGoodsSearchRecyclerViewAdapter createAdapter()
    {
        return new MYShopDetailGoodsSearchRecyclerViewAdapter();
    }

    @Override
    public int getSearchMode() {
        return 5036;
    }

    @Override
    public int getMinPriceMode() {
        return 5040;
    }

    @Override
    public int getMaxPriceMode() {
        return 5041;
    }

    @Override
    public int getKeywordMode() {
        return 5039;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5038;
    }
}
