/*
 * Step that selects data from an Excel file. The caller sets pendingFilePath before launch.
 * createViewModel takes the path, clears the static slot and has the view model reload that file,
 * so a new view model always reads the path given for this launch. The next button is forwarded to
 * the view model.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import com.syrovia.myshop.view.activity.base.MYShopBindingActivity;
import com.syrovia.myshop.viewmodel.MYShopExcelImportSelectDataViewModel;

/**
 * 选择数据界面
 */

public class MYShopExcelImportSelectDataActivity extends MYShopBindingActivity<MYShopExcelImportSelectDataViewModel> {

    public String filePath = null;
    public static String pendingFilePath = null;

    public void onNextClick(View v) {
        viewModel.onNextClick(v);
    }

    @Override
    public MYShopExcelImportSelectDataViewModel createViewModel() {
        filePath = pendingFilePath;
        pendingFilePath = null;

        MYShopExcelImportSelectDataViewModel model = super.createViewModel();
        if (model != null) {
            model.reloadFile(filePath);
        }

        return model;
    }

    @Override
    public Class<MYShopExcelImportSelectDataViewModel> getViewModelClass() {
        return MYShopExcelImportSelectDataViewModel.class;
    }
}
