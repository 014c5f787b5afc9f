/*
 * Shows the print history in a pull-to-refresh list, one date folder at a time. Folder names of
 * exactly eight digits are read from the history directory on a background task, sorted, and the
 * one at mCurrentIndex is chosen; its matching file names are then listed, sorted and posted back
 * to the UI thread to set the title and fill the adapter. The title bar's left and right buttons
 * move mCurrentIndex through the date list and reload only that date's files. A pull refresh or a
 * "key_label_print" event reruns the whole chain from the first date.
 */
package com.syrovia.myshop.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.AdapterListeners;

import app.adapter.HistoryAdapter;
import res.R;
import app.label.EditorPaths;

import com.syrovia.cloud.history.HistoryManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DirectoryUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.TitleBarFragment;
import com.syrovia.myshop.ui.activity.HistoryPrintActivity;
import com.syrovia.myshop.ui.activity.HomeActivity;
import com.prirarel.widget.bar.TitleBar;
import com.syrovia.myshop.widget.StatusLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import task.TaskExecutor;

import action.ActivityView;

public final class HistoryFragment extends TitleBarFragment<HomeActivity> implements ActivityView,
        SwipeRefreshLayout.OnRefreshListener, AdapterListeners.ChildClickListener {
    private TitleBar mTitleView;
    private SwipeRefreshLayout mRefreshLayout;
    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private HistoryAdapter mAdapter;

    private static final String TAG = "HistoryFragment";

    /**
     * Replaced by a new list on the background task in getPrintDates, then read on the UI thread
     * by the title bar click handlers.
     */
    private List<String> mPrintDateList;  //打印的日期列表
    /**
     * File names for the selected date, written on a background task and read only inside the
     * posted UI callback.
     */
    private List<String> mPrintHistoryList;
    /**
     * Index into mPrintDateList of the date being shown; it is kept within 0 to size - 1 except
     * when the list is empty.
     */
    private int mCurrentIndex = 0;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.history_fragment;
    }

    @Override
    public void initView() {
        mTitleView = findViewById(R.id.history_fragment_tv);
        mRefreshLayout = findViewById(R.id.history_refresh_view);
        mStatusLayout = findViewById(R.id.history_status_view);
        mRecyclerView = findViewById(R.id.history_rcv_view);
    }

    @Override
    public void initData() {
        mRefreshLayout.setColorSchemeColors(getSafeColor(R.color.common_theme_color));
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new HistoryAdapter(getAttachActivity());
        mAdapter.setOnChildClickListener(R.id.item_history_print, this);
        mRecyclerView.setAdapter(mAdapter);

        // The observer is bound to this fragment's lifecycle, so each "key_label_print" event
        // reloads the dates and resets to the first one.
        LiveEventBus.get("key_label_print", String.class).observe(this,
                content -> getPrintDates());
        getPrintDates();
    }

    /**
     * 刷新打印日期列表
     */
    private void getPrintDates() {
        // The spinner stays on until refreshPrintHistoryView calls closeRefresh on the UI thread.
        mRefreshLayout.setRefreshing(true);
        if (ArrayUtils.isEmpty(mPrintDateList)) {
            mPrintDateList = new ArrayList<>();
        } else {
            mPrintDateList.clear();
        }

        final Pattern pattern = Pattern.compile(
                "^[0-9]{8}$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        TaskExecutor.getInstance().execute(() -> {
            // The list built above is thrown away here, because this result replaces the field.
            mPrintDateList = FileUtils.listFileNames(
                    EditorPaths.historyDir,
                    content -> pattern.matcher(content).matches());
            if (!ArrayUtils.isEmpty(mPrintDateList)) {
                Collections.sort(mPrintDateList, StringUtils.NAME_COMPARATOR);
                // Each reload starts again at the first date in sorted order, whatever date was
                // shown before.
                mCurrentIndex = 0;
            }
            // With no date folders, date is null and getPrintHistory shows the empty state with a
            // blank title.
            String date = ArrayUtils.isEmpty(mPrintDateList)
                    || mCurrentIndex >= mPrintDateList.size() ? null :
                    mPrintDateList.get(mCurrentIndex);
            getPrintHistory(date);
        });
    }

    /**
     * 刷新打印历史列表
     */
    private void getPrintHistory(String date) {
        TaskExecutor.getInstance().execute(() -> {
            final String dirPath = EditorPaths.historyDir;
            // The path is historyDir followed directly by the date name, with no separator added
            // here.
            if (DirectoryUtils.directoryExists(dirPath + date)) {
                final Pattern pattern = FileUtils.wildcardToPattern("*#1#*.png_dtmp");
                // A name is kept only if it matches the "*#1#*.png_dtmp" wildcard and also passes
                // HistoryManager.HistoryInfo.isValid.
                mPrintHistoryList = FileUtils.listFileNames(dirPath + date, content -> {
                    if (!pattern.matcher(content).matches()) {
                        return false;
                    }
                    return HistoryManager.HistoryInfo.isValid(content);
                });
            } else {
                mPrintHistoryList = new ArrayList<>();
            }
            if (!ArrayUtils.isEmpty(mPrintHistoryList)) {
                Collections.sort(mPrintHistoryList, StringUtils.NAME_COMPARATOR);
            }

            // Views are touched only here on the UI thread, after both file lists are ready.
            post(() -> {
                mTitleView.setTitle(getShownDate(date));
                refreshPrintHistoryView();
            });
        });
    }

    /**
     * Turns an eight-digit folder name into a dashed title, for example "12345678" becomes
     * "1234-56-78"; null, empty or non-matching input gives an empty title.
     */
    private String getShownDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        final Pattern pattern = Pattern.compile(
                "^[0-9]{8}$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        if (!pattern.matcher(date).matches()) {
            return "";
        }
        return date.substring(0, 4) +
                "-" +
                date.substring(4, 6) +
                "-" +
                date.substring(6, 8);
    }

    /**
     * 刷新打印历史界面
     */
    private void refreshPrintHistoryView() {
        closeRefresh();
        // An empty or null list shows the no-history message instead of the adapter's items.
        if (ArrayUtils.isEmpty(mPrintHistoryList)) {
            showEmpty(R.string.no_print_history_data, getSafeColor(R.color.common_white_color));
        } else {
            showComplete();
            mAdapter.setData(mPrintHistoryList);
        }
    }

    @Override
    public void onRefresh() {
        getPrintDates();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class setting.
        return !super.isStatusBarEnabled();
    }

    @Override
    public StatusLayout acquireStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        // The item is the file name string, passed as-is to HistoryPrintActivity.
        String info = mAdapter.getItem(position);
        HistoryPrintActivity.start(getAttachActivity(), info);
    }

    private void closeRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    //前一天
    @Override
    public void onLeftClick(TitleBar titleBar) {
        // Moves the index up by one; with three dates at index 2 it becomes 3, is clamped back to
        // 2, and a toast says the first day is already shown.
        if (mCurrentIndex < 0 || ArrayUtils.isEmpty(mPrintDateList)) {
            mCurrentIndex = 0;
            return;
        }
        mCurrentIndex++;
        if (mCurrentIndex >= mPrintDateList.size()) {
            mCurrentIndex = mPrintDateList.size() - 1;
            ToastUtils.showCustomTextNoContext(getSafeString(
                    R.string.already_first_day));
            return;
        }
        getPrintHistory(mPrintDateList.get(mCurrentIndex));
    }

    //后一天
    @Override
    public void onRightClick(TitleBar titleBar) {
        // Moves the index down by one; from 0 it becomes -1, is reset to 0, and a toast says the
        // last day is already shown, with nothing reloaded.
        mCurrentIndex--;
        if (mCurrentIndex < 0 || ArrayUtils.isEmpty(mPrintDateList)) {
            mCurrentIndex = 0;
            ToastUtils.showCustomTextNoContext(getSafeString(
                    R.string.already_last_day));
            return;
        }
        getPrintHistory(mPrintDateList.get(mCurrentIndex));
    }
}
