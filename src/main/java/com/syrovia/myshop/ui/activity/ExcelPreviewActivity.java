/*
 * Shows a workbook file from EditorPaths.dataDir as a scrollable cell grid, with a horizontal
 * strip of sheet tabs. initData builds both adapters; loadData then opens the file and takes the
 * current sheet's cells, and bindData pushes the sheets and cells into the views. Picking a tab
 * changes the 1-based sheet number and rebinds. The refresh button reopens the file from disk and
 * keeps that sheet number.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.view.ScrollablePanel;

import app.adapter.ExcelPanelAdapter;
import app.adapter.ExcelSheetAdapter;
import base.BaseActivity;
import app.label.EditorPaths;
import app.res.R;
import app.sheet.Workbook;
import app.sheet.Workbook.Sheet;

import java.util.List;

/**
 * 简 述 Excel 预览Activity
 */
public final class ExcelPreviewActivity extends AppActivity {

    private String mFileName;
    private Workbook mExcelInfo;
    private List<Sheet> mSheetList;
    // 默认显示第一个Sheet（第一个Sheet编号为1）
    private int mCurrSheetNo = 1;
    private List<List<String>> mCellContentList;

    private RecyclerView mRecyclerView;
    private ScrollablePanel mScrollablePanel;

    private ExcelSheetAdapter mExcelSheetAdapter;
    private ExcelPanelAdapter mExcelPanelAdapter;

    public static void start(BaseActivity activity, String fileName) {
        Intent intent = new Intent(activity, ExcelPreviewActivity.class);
        intent.putExtra("fileName", fileName);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_excel_preview;
    }

    @Override
    public void initData() {
        mFileName = getExtra("fileName");
        // 设置标题
        setTitle(StringUtils.nullToDefault(mFileName, ""));

        // Sheet 列表，选中后切换显示的Sheet
        mExcelSheetAdapter = new ExcelSheetAdapter() {
            @Override
            public void onSheetSelected(int position) {
                // Sheet从1开始
                mCurrSheetNo = position + 1;
                mExcelSheetAdapter.setSelected(position);
                if (mExcelInfo != null) {
                    Sheet sheet = mExcelInfo.getSheet(mCurrSheetNo);
                    if (sheet != null) {
                        mCellContentList = sheet.cellTexts;
                        bindData();
                    }
                }
            }
        };
        // mRecyclerView and mScrollablePanel are used here, so initView must already have assigned
        // them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mExcelSheetAdapter);

        mExcelPanelAdapter = new ExcelPanelAdapter(0);
        mScrollablePanel.setPanelAdapter(mExcelPanelAdapter);

        // 读取本地Excel文件
        loadData();
        bindData();
    }

    /**
     * 数据加载
     */
    private void loadData() {
        mExcelInfo = Workbook.openExcel(EditorPaths.dataDir + mFileName, true);
        // If the file cannot be opened, the lists keep whatever the last load set, so a refresh
        // redraws the old data.
        if (mExcelInfo != null) {
            // Sheet集合
            mSheetList = mExcelInfo.sheets;
            // 当前的Sheet内容
            Sheet sheet = mExcelInfo.getSheet(mCurrSheetNo);
            if (sheet != null) {
                mCellContentList = sheet.cellTexts;
            }
        }
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // A file with a single sheet hides the tab strip and shows only the grid.
        if (ArrayUtils.sizeOf(mSheetList) <= 1) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mExcelSheetAdapter.setData(mSheetList);
        mExcelSheetAdapter.refresh();

        mExcelPanelAdapter.setData(mCellContentList);
        mScrollablePanel.refresh();
    }

    private void refreshView() {
        showDialog();
        loadData();
        bindData();
        // The grid scrolls back to its start. loadData and bindData run on this thread, so the
        // dialog is closed by a fixed 800 ms timer rather than by the end of the work.
        mScrollablePanel.scrollTo(0);
        postDelayed(this::hideDialog, 800);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.excel_preview_refresh_view) {
            refreshView();
        }
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.excel_preview_group_rcv);
        mScrollablePanel = findViewById(R.id.excel_preview_scroll_panel);
        bindClick(this, R.id.excel_preview_refresh_view);
    }

}
