/*
 * Shows the goods info for a scanned item, taking its data from the launching code through two
 * static fields instead of the intent. The caller sets pendingHolder and pendingFlag before the
 * screen starts. createViewModel then calls bindViewModel, which pushes both into the view model
 * and clears them, so each launch uses them only once. The button handlers pass their clicks to
 * the view model, and createViewState builds a title bar with a back icon and the scanned-goods
 * title.
 */
package com.syrovia.myshop.view.activity;

import android.os.Bundle;
import android.view.View;

import shared.common.binding.title.TitleBarModel;
import shared.common.shop.view.goods.item.GoodsSelectItem;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.base.MYShopBindingActivity;
import com.syrovia.myshop.viewmodel.MYShopScannedGoodsInfoViewModel;

public class MYShopScannedGoodsInfoActivity extends MYShopBindingActivity<MYShopScannedGoodsInfoViewModel> {

    /**
     * Filled in by the launching code before this screen starts. When it is still null at bind
     * time, bindViewModel uses a new GoodsSelectItem(false) instead.
     */
    public static GoodsSelectItem pendingHolder;
    /**
     * Passed to applyGoodsInfoAndRefresh together with the holder, then reset to false after every
     * bind.
     */
    public static boolean pendingFlag;

    public void bindViewModel(MYShopScannedGoodsInfoViewModel viewModel) {
        if (viewModel != null) {
            if (pendingHolder == null) {
                pendingHolder = new GoodsSelectItem(false);
            }
            // The holder gets its view model before applyGoodsInfoAndRefresh reads it. After that,
            // the holder's lifecycle binding is dropped and the view model is bound to this
            // activity instead.
            pendingHolder.viewModel = viewModel;
            viewModel.applyGoodsInfoAndRefresh(pendingHolder, pendingFlag);
            pendingHolder.unbindLifecycle(null);
            viewModel.bindLifecycle(this);
        }
        // The pending data is consumed once, whether or not a view model was created
        pendingHolder = null;
        pendingFlag = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void onGoodsEditClick(View view) {
        viewModel.onGoodsEditClick(view);
    }

    public void onGoodsCollectClick(View view) {
        viewModel.onGoodsCollectClick(view);
    }

    public void onGoodsPrintClick(View view) {
        viewModel.onGoodsPrintClick(view);
    }

    public void onGoodsPrintDirectlyClick(View view) {
        viewModel.onGoodsPrintDirectlyClick(view);
    }

    public void onGoodsPutOnSaleClick(View view) {
        viewModel.onGoodsPutOnSaleClick(view);
    }

    @Override
    public TitleBarModel createViewState() {
        TitleBarModel state = new TitleBarModel();
        state.backIcon.setValue(R.drawable.icon_title_back);
        state.backIconVisibility.setValue(View.VISIBLE);
        state.title.setValue(R.string.scanned_goods_info_title);
        state.titleVisibility.setValue(View.VISIBLE);
        return state;
    }

    @Override
    public Class<MYShopScannedGoodsInfoViewModel> getViewModelClass() {
        return MYShopScannedGoodsInfoViewModel.class;
    }

    @Override
    public MYShopScannedGoodsInfoViewModel createViewModel() {
        // bindViewModel runs before the view model is returned, so the pending data reaches it
        // first. A null result from super still clears the pending fields.
        MYShopScannedGoodsInfoViewModel viewModel = super.createViewModel();
        bindViewModel(viewModel);
        return viewModel;
    }
}
