/*
 * Backs the Excel file list screen and renders it with a MYShopExcelFileRecyclerViewAdapter. The
 * file list reloads on every activity-start callback. The import button opens an action-sheet
 * AlertView of import sources, and ImportSourceListener handles the choice.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.resource.DimenUtils;
import app.core.shop.dialog.ImportSourceListener;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopExcelFileRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopExcelFileBaseViewModel;
import com.syrovia.view.alertView.view.AlertView;

/**
 * 描述: Excel表格文件列表界面的数据ViewModel。
 */
public class MYShopExcelFileViewModel extends MYShopExcelFileBaseViewModel<MYShopExcelFileRecyclerViewAdapter>
{
    public <T extends Application> MYShopExcelFileViewModel(@NonNull T application)
    {
        super(application);
    }

    /**
     * Reloading on each start makes the list show the files present at that moment.
     */
    @Override
    public void onActivityStarted(Activity activity)
    {
        // 重新加载文件列表
        reloadFiles();
    }

    /**
     * 表格文件导入功能点击事件回调，弹出导入来源选择列表进行选择。
     *
     * @param view 点击触发的按钮View
     */
    public void onViewImportClick(View view)
    {
        Context context = view == null ? null : view.getContext();
        if (context == null)
            return;
        // Uses the clicked view's own Activity when the context is one, otherwise falls back to
        // the activity field (for example when the context is wrapped).
        Activity activity = context instanceof Activity ? (Activity) context : this.activity;
        new AlertView(null, null, DimenUtils.getString(R.string.operation_cancel), null,
                DimenUtils.getStringArray(R.array.excel_import_from_other), context, AlertView.Style.ActionSheet, new ImportSourceListener(this, activity)).show();
    }

    @Override
    public MYShopExcelFileRecyclerViewAdapter createAdapter()
    {
        return new MYShopExcelFileRecyclerViewAdapter();
    }
}
