/*
 * Builds the goods selection list for print statistics on top of the shared search-select base,
 * which calls these overrides for its layout id, adapter and search, keyword and price-range
 * modes. For each goods record the base asks createItem for a list item. createItem first makes an
 * intermediate GoodsSelectItem, either from price and detail data or from the GoodsInfo itself,
 * and then always returns a PrintStatisticsGoodsItem wrapping it with the flag true.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import app.core.text.StringUtils;
import app.core.shop.goods.model.entity.GoodsDetail;
import app.core.shop.goods.model.entity.GoodsInfo;
import app.core.shop.goods.model.entity.GoodsPriceInfo;
import app.core.shop.goods.view.item.PrintStatisticsGoodsItem;
import app.core.shop.goods.view.item.GoodsSelectItem;

import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.view.component.MYShopPrintStatisticsGoodsSelectRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopGoodsSearchSelectViewModel;
import com.syrovia.myshop.viewmodel.base.MYShopViewModel;

/**
 * ViewModel：打印统计，选择智能标签
 */
public class MYShopPrintStatisticsGoodsSelectViewModel extends MYShopGoodsSearchSelectViewModel<MYShopPrintStatisticsGoodsSelectRecyclerViewAdapter> {
    public <T extends Application> MYShopPrintStatisticsGoodsSelectViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public int getDefaultLayoutId() {
        return 5029;
    }

    @Override
    public MYShopPrintStatisticsGoodsSelectRecyclerViewAdapter createAdapter() {
        return new MYShopPrintStatisticsGoodsSelectRecyclerViewAdapter();
    }

    @Override
    public int getSearchMode() {
        return 5042;
    }

    @Override
    public int getMinPriceMode() {
        return 5044;
    }

    @Override
    public int getMaxPriceMode() {
        return 5045;
    }

    @Override
    public int getKeywordMode() {
        return 5043;
    }

    @Override
    public GoodsSelectItem createItem(MYShopViewModel<? extends DzBindingRecyclerViewAdapter> viewModel, GoodsInfo goodsInfo, GoodsPriceInfo goodsPriceInfo, GoodsDetail goodsDetail) {
        // 创建一个标签数据对象
        GoodsSelectItem item = null;
        // Without GoodsInfo the item is built from price data alone: a null price info or an empty
        // price gives "0.00", so a missing record shows "0.00". The second price is fixed at
        // "0.00", and the collect flag is true only when goodsDetail exists and its collect field
        // is set.
        if (goodsInfo == null) // 没有标签信息
        {
            // 通过商品价格及详情信息创建一个
            item = new PrintStatisticsGoodsItem(viewModel,
                    goodsPriceInfo == null || StringUtils.isEmpty((CharSequence) goodsPriceInfo.goodsPrice) ? "0.00" : goodsPriceInfo.goodsPrice,
                    "0.00",
                    goodsDetail != null && goodsDetail.collect,
                    false);
        } else {
            // 通过标签信息重新创建
            item = goodsInfo.createSelectItem(viewModel, goodsPriceInfo, goodsDetail);
        }
        // 以上述标签数据再创建一个返回
        return new PrintStatisticsGoodsItem(viewModel, item, true);
    }
}
