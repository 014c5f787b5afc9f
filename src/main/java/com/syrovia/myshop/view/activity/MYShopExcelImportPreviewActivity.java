/*
 * Preview screen shown before an Excel sheet is imported. Callers fill the static pending fields
 * and then launch the screen. createViewModel moves those values into instance fields, clears the
 * statics so a later launch cannot reuse stale input, and loads the sheet, names, path and import
 * config into the view model. The start-import button is forwarded to the view model.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import app.core.shop.ui.model.entity.ImportConfig;

import com.syrovia.excel.DzExcel;
import com.syrovia.myshop.view.activity.base.MYShopBindingActivity;
import com.syrovia.myshop.viewmodel.MYShopExcelImportPreviewViewModel;

/**
 * 预览界面
 */

public class MYShopExcelImportPreviewActivity extends MYShopBindingActivity<MYShopExcelImportPreviewViewModel> {

    public DzExcel.DzSheet sheet = null;

    public String sheetName = null;
    public String filePath = null;
    public String fileTitle = null;
    public ImportConfig importConfig = null;

    /**
     * Hand-off slots that are written before launch and read once in createViewModel. Because they
     * are static, only one pending preview can exist at a time.
     */
    public static DzExcel.DzSheet pendingSheet = null;

    public static String pendingSheetName = null;
    public static String pendingFilePath = null;
    public static String pendingFileTitle = null;
    public static ImportConfig pendingImportConfig = null;

    public void onStartImportClick(View v) {
        viewModel.onStartImportClick(v);
    }

    @Override
    public MYShopExcelImportPreviewViewModel createViewModel() {
        sheet = pendingSheet;
        pendingSheet = null;

        sheetName = pendingSheetName;
        pendingSheetName = null;
        filePath = pendingFilePath;
        pendingFilePath = null;
        fileTitle = pendingFileTitle;
        pendingFileTitle = null;
        importConfig = pendingImportConfig;
        pendingImportConfig = null;

        MYShopExcelImportPreviewViewModel model = super.createViewModel();
        // If no model is created, loading is skipped, but the pending values have already been
        // consumed and cleared.
        if (model != null) {
            model.loadSheet(sheet, sheetName, filePath, fileTitle, importConfig);
        }

        return model;
    }

    @Override
    public Class<MYShopExcelImportPreviewViewModel> getViewModelClass() {
        return MYShopExcelImportPreviewViewModel.class;
    }
}
