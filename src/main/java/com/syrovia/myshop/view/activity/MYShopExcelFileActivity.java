/*
 * Screen for choosing a local Excel file. It uses the Excel file base activity with its own view
 * model and adapter, and it passes the import button's layout click on to the view model.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import com.syrovia.myshop.view.activity.base.MYShopExcelFileBaseActivity;
import com.syrovia.myshop.view.component.MYShopExcelFileRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopExcelFileViewModel;

/**
 * 从本地选择Excel文档页面
 */
public class MYShopExcelFileActivity extends MYShopExcelFileBaseActivity<MYShopExcelFileViewModel, MYShopExcelFileRecyclerViewAdapter> {

    public void onViewImportClick(View view) {
        viewModel.onViewImportClick(view);
    }

    @Override
    public Class<MYShopExcelFileViewModel> getViewModelClass() {
        return MYShopExcelFileViewModel.class;
    }

}
