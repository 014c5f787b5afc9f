/*
 * Goods picker screen that hands a selection listener and an optional goods map to its view model.
 * A caller stores both in the static pending fields before starting the activity. createViewModel
 * moves them into instance fields, clears the statics, and passes them on through the view model's
 * setSelection.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import shared.core.shop.data.entity.GoodsSelectListener;
import shared.core.shop.data.entity.info.GoodsInfo;
import shared.core.ui.model.TitleModel;

import com.syrovia.myshop.R;
import com.syrovia.myshop.viewmodel.MYShopGoodsSelectViewModel;

import java.util.Map;

/**
 * 商品选择Activity
 */
public class MYShopGoodsSelectActivity extends MYShopBindingActivity<MYShopGoodsSelectViewModel> {

    public GoodsSelectListener callback = null;
    public  Map<String, GoodsInfo> goodsMap = null;

    /**
     * These statics hold a single handoff, so a second launch made before the first screen creates
     * its view model overwrites the first caller's values.
     */
    public static GoodsSelectListener pendingCallback;
    public static  Map<String, GoodsInfo> pendingGoodsMap;

    @Override
    public TitleModel createTitleModel() {
        // 标题
        TitleModel titleModel = new TitleModel();
        titleModel.leftIcon.setValue(R.drawable.icon_title_back);
        titleModel.leftIconVisibility.setValue(View.VISIBLE);
        titleModel.titleText.setValue(R.string.goods_select_title);
        titleModel.titleVisibility.setValue(View.VISIBLE);

        return titleModel;
    }

    @Override
    public Class<MYShopGoodsSelectViewModel> getViewModelClass() {
        return MYShopGoodsSelectViewModel.class;
    }

    @Override
    public MYShopGoodsSelectViewModel createViewModel() {
        callback = pendingCallback;
        // Clearing the statics means a later launch with nothing pending gets nulls instead of a
        // stale listener; with a null map the view model lists all goods from app data.
        pendingCallback = null;

        goodsMap = pendingGoodsMap;
        pendingGoodsMap = null;

        MYShopGoodsSelectViewModel viewModel = super.createViewModel();

        // If the parent returns no view model, the selection stays only in this activity's fields.
        if (viewModel != null) {
            viewModel.setSelection(callback, goodsMap);
        }

        return viewModel;
    }
}
