/*
 * Lists the .xls, .xlsx and .csv files in EditorPaths.dataDir, newest first, and lets each row be
 * deleted, opened for import or previewed. initData sets up the adapter and its button listeners.
 * The list is rebuilt on every onResume, so files added or removed while another screen was open
 * appear on return. Deleting a row removes the file, its saved import config in ExcelImportManager
 * and the adapter row. The boss and shop IDs from the launching intent are only passed on to
 * ExcelImportActivity.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import action.ActivityView;
import adapter.ExcelFileAdapter;
import base.AdapterListeners;
import base.BaseActivity;
import config.R;
import dialog.ListDialog;
import app.label.EditorPaths;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.manager.ExcelImportManager;
import com.syrovia.view.ResourceUtils;
import com.syrovia.myshop.widget.StatusLayout;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class ExcelFileInfoActivity extends AppActivity implements ActivityView, AdapterListeners.ChildClickListener {
    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;

    private ExcelFileAdapter mAdapter;
    private List<String> mFileList;

    private String mBossID;
    private String mShopID;

    /**
     * The extra keys must match the ones initData reads back with getIntentString.
     */
    public static void start(BaseActivity activity, String bossID, String shopID) {
        Intent intent = new Intent(activity, ExcelFileInfoActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("shopID", shopID);
        activity.startActivity(intent);
    }

    @Override
    public StatusLayout acquireStatusLayout() {return mStatusLayout;}

    @Override
    public int getLayoutId() {return R.layout.activity_excel_file_info;}

    @Override
    public void initView() {
        mStatusLayout = findViewById(R.id.excel_files_stl);
        mRecyclerView = findViewById(R.id.excel_files_rcv);
    }

    @Override
    public void initData() {
        mBossID = getIntentString("bossID");
        mShopID = getIntentString("shopID");
        mAdapter = new ExcelFileAdapter(this, 0);
        mAdapter.addChildClickListener(R.id.item_excel_delete_btn, this);
        mAdapter.addChildClickListener(R.id.item_excel_import_btn, this);
        mAdapter.addChildClickListener(R.id.item_excel_preview_btn, this);
        mRecyclerView.setAdapter(mAdapter);
        // With item animations off, row removals and full list refreshes redraw at once.
        mRecyclerView.setItemAnimator(null);
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        int id = childView.getId();
        String item = mAdapter.getItem(position);
        // A row with an empty name has no file behind it, so none of the three buttons acts on it.
        if (StringUtils.isEmpty(item)) {
            return;
        }
        if (id == R.id.item_excel_delete_btn) {
            ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(this)
                    .setTitle(getString(R.string.common_delete_pop_menu_title))
                    .setItems(ResourceUtils.getStringArray(R.array.delete_excel_file_array));
            builder.adapter.textColor = R.color.common_red_color;
            // Any entry picked in the dialog runs the delete; the picked position and text are not
            // looked at.
            builder.listener = (dialog, position1, text) -> {
                // The file name is appended straight to dataDir, so dataDir must end with a
                // separator. The config and the row are removed only when deleteFile reports
                // success; otherwise nothing changes and no message is shown.
                if (FileUtils.deleteFile(EditorPaths.dataDir + item)) {
                    ToastUtils.showTextNoContext(getString(R.string.delete_success_tip));
                    ExcelImportManager.getInstance().removeConfig(item);
                    mAdapter.removeItem(position);
                }
            };
            builder.show();
        } else if (id == R.id.item_excel_import_btn) {
            ExcelImportActivity.start(this, mBossID, mShopID, item);
        } else if (id == R.id.item_excel_preview_btn) {
            ExcelPreviewActivity.start(this, item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The files are listed and sorted first, then the result is shown.
        getFileList();
        refreshListView();
    }

    /**
     * Any exception is printed and mFileList keeps its old value. On the first run that value is
     * null, which refreshListView shows as the empty state.
     */
    private void getFileList() {
        try {
            List<String> list = FileUtils.listFileNames(EditorPaths.dataDir);
            mFileList = FileUtils.filterByExtensions(list, ".xls", ".xlsx", ".csv");
            if (!ArrayUtils.isEmptyCollection(mFileList)) {
                Collections.sort(mFileList, ExcelFileInfoActivity::compareByModifiedTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Orders file names by last-modified time, newest first
    private static int compareByModifiedTime(String fileName1, String fileName2) {
        // Each comparison reads both files' timestamps from disk and compares them as formatted
        // date text, not as raw milliseconds. Files whose formatted times are equal tie. A missing
        // file compares as "".
        String dir = EditorPaths.dataDir;
        File file1 = new File(String.format("%s%s", dir, fileName1));
        String time1 = file1.exists() ? DateTimeUtils.formatDateTime(new Date(file1.lastModified())) : "";
        File file2 = new File(String.format("%s%s", dir, fileName2));
        return StringUtils.compare(file2.exists() ? DateTimeUtils.formatDateTime(new Date(file2.lastModified())) : "", time1);
    }

    private void refreshListView() {
        // A null list and an empty list both show the empty state.
        if (ArrayUtils.isEmptyCollection(mFileList)) {
            showEmpty(R.string.no_excel_file_data);
        } else {
            showContent();
            mAdapter.setItems(mFileList);
        }
    }
}
