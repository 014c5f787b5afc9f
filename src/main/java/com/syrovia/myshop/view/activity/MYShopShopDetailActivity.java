/*
 * Shop detail screen. Its click handlers either pass the click to MYShopShopDetailViewModel or
 * launch another screen: add shop, modify shop, local upload search, or the goods editor. Loading
 * follows visibility: startLoading runs after super.onStart, and stopLoading runs before
 * super.onStop. The title bar shows a back icon, the my-shop title and an option text, and a click
 * on that option goes to the view model's Excel handler. collectResumeLiveData adds the shared
 * title bar live data to the list the base class collects.
 */
package com.syrovia.myshop.view.activity;

import android.os.Bundle;
import android.view.View;

import shared.common.binding.title.TitleBarModel;
import shared.common.shop.view.activity.GoodsSortSelectListener;
import shared.common.ui.DimenUtils;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.base.MYShopBindingActivity;
import com.syrovia.myshop.viewmodel.MYShopShopDetailViewModel;
import com.syrovia.view.DzActivity;
import com.syrovia.view.alertView.view.AlertView;

import java.util.List;

public class MYShopShopDetailActivity extends MYShopBindingActivity<MYShopShopDetailViewModel> {

    @Override
    public void exitPage() {
        finish();
    }

    @Override
    public void collectResumeLiveData(List<DzLiveData<?, ?>> dataList) {
        // A null list is ignored. Otherwise the shared TitleBarModel live data is appended to what
        // the caller has already collected.
        if (dataList != null) {
            dataList.add(TitleBarModel.sharedLiveData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTitleOptionClick(View view) {
        viewModel.onExcelClick(view);
    }

    public void onShopAddClick(View view) {
        DzActivity.launch(MYShopShopAddActivity.class, this, null);
    }

    public void onDetailToolActionClick(View view) {
        viewModel.onDetailToolActionClick(view);
    }

    public void onGoodsSearchClick(View view) {
        viewModel.onGoodsSearchClick(view);
    }

    public void onGoodsScanClick(View view) {
        viewModel.showBarcodeScanner(view);
    }

    public void onDetailNamePhoneClick(View view) {
        viewModel.onDetailNamePhoneClick(view);
    }

    public void onGoodsAddClick(View view) {
        MYShopGoodsUpdateActivity.start(this, null, true, null);
    }

    public void onGoodsCollectFilterClick(View view) {
        viewModel.onGoodsCollectFilterClick(view);
    }

    public void onGoodsSortClick(View view) {
        // Opens an action sheet with no title or message, a cancel label, and sort choices taken
        // from a string array. The selection is handled by a GoodsSortSelectListener bound to this
        // activity.
        new AlertView(null, null, DimenUtils.getString(R.string.operation_cancel), null, DimenUtils.getStringArray(R.array.detail_goods_sort_type), view.getContext(), AlertView.Style.ActionSheet, new GoodsSortSelectListener(this)).show();
    }

    public void onShopInfoEditClick(View view) {
        DzActivity.launch(MYShopShopModifyActivity.class, this, null);
    }

    public void onShopInfoOpenClick(View view) {
        // Pairs with onShopInfoCloseClick, which hides the same toolbar through the view model.
        viewModel.showToolbar();
    }

    public void onShopInfoLocalUploadClick(View view) {
        DzActivity.launch(MYShopLocalUploadGoodsSearchActivity.class, this, null);
    }

    public void onShopInfoCloseClick(View view) {
        viewModel.hideToolbar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading starts only once the base onStart has run, and onStop stops it before the base
        // class stops, mirroring this order.
        viewModel.startLoading();
    }

    @Override
    public void onStop() {
        viewModel.stopLoading();
        super.onStop();
    }

    @Override
    public TitleBarModel createViewState() {
        TitleBarModel state = new TitleBarModel();
        state.backIcon.setValue(R.drawable.icon_title_back);
        state.backIconVisibility.setValue(View.VISIBLE);
        state.title.setValue(R.string.my_shop);
        state.titleVisibility.setValue(View.VISIBLE);
        state.optionText.setValue(R.string.excel_import_text);
        state.optionVisibility.setValue(View.VISIBLE);
        return state;
    }

    @Override
    public Class<MYShopShopDetailViewModel> getViewModelClass() {
        return MYShopShopDetailViewModel.class;
    }
}
