/*
 * Shows a print statistics result screen for one batch of counts. start() parks the per-key print,
 * error, skip and retry maps and the total in static fields, then launches through
 * DzActivity.launch, which receives only the class and listener. When the view model is built, the
 * activity copies those statics into its own fields and passes them to updateStatistics; the title
 * bar shows the total.
 */
package com.syrovia.myshop.view.activity;

import android.content.Context;
import android.view.View;

import core.common.mvvm.model.TitleBarModel;
import core.common.ui.DimenUtils;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.base.MYShopBindingActivity;
import com.syrovia.myshop.viewmodel.MYShopPrintStatisticsResultViewModel;
import com.syrovia.view.DzActivity;

import java.util.Map;

public class MYShopPrintStatisticsResultActivity extends MYShopBindingActivity<MYShopPrintStatisticsResultViewModel> {

    /**
     * Hand-off slots between start() and createViewModel(). Only one batch can wait here, so a
     * second start() before the screen builds its view model replaces the first batch.
     */
    public static Map<String, Integer> pendingPrintCounts;
    public static Map<String, Integer> pendingErrorCounts;
    public static Map<String, Integer> pendingSkipCounts;
    public static Map<String, Integer> pendingRetryCounts;
    public static int pendingPrintCount;

    public static void start(Context context, Map<String, Integer> printCounts, Map<String, Integer> errorCounts, Map<String, Integer> skipCounts, Map<String, Integer> retryCounts, int printCount, DzActivity.ActivityListener activityListener) {
        pendingPrintCounts = printCounts;
        pendingErrorCounts = errorCounts;
        pendingSkipCounts = skipCounts;
        pendingRetryCounts = retryCounts;
        // Negative totals are clamped, so a count of -3 is stored as 0 and the title never shows a
        // negative number.
        pendingPrintCount = Math.max(printCount, 0);
        DzActivity.launch(MYShopPrintStatisticsResultActivity.class, context, activityListener);
    }

    public Map<String, Integer> printCounts = null;
    public Map<String, Integer> errorCounts = null;
    public Map<String, Integer> skipCounts = null;
    public Map<String, Integer> retryCounts = null;
    public int printCount = 0;

    @Override
    public void onTitleOptionClick(View v) {
        viewModel.onTitleOptionClick(v);
    }

    @Override
    public TitleBarModel createViewState() {
        TitleBarModel mTitleBarModel = new TitleBarModel();
        mTitleBarModel.leftIcon.setValue(R.drawable.icon_title_back);//返回图标
        mTitleBarModel.rightIcon.setValue(0);//右边的图标
        mTitleBarModel.title.setValue(DimenUtils.formatString(R.string.print_statistics_result_title, new Object[]{printCount}));//标题
        mTitleBarModel.titleIcon.setValue(0);//标题的图标
        // Shares the view model's LiveData instead of copying its value, so later changes to the
        // selected type text reach the title bar; viewModel must already be non-null here.
        mTitleBarModel.optionText = ((MYShopPrintStatisticsResultViewModel) this.viewModel).selectTypeTextLiveData;//右边的标题
        mTitleBarModel.optionIcon.setValue(0);//右边标题的图标
        return mTitleBarModel;
    }

    @Override
    public Class<MYShopPrintStatisticsResultViewModel> getViewModelClass() {
        return MYShopPrintStatisticsResultViewModel.class;
    }

    @Override
    public MYShopPrintStatisticsResultViewModel createViewModel() {
        // 接管 start() 传入的数据
        this.printCount = pendingPrintCount;
        // The statics are kept after reading them, so a screen recreated after a rotation shows
        // the same batch; the next start() replaces them.
        this.printCounts = pendingPrintCounts;
        this.errorCounts = pendingErrorCounts;
        this.skipCounts = pendingSkipCounts;
        this.retryCounts = pendingRetryCounts;
        // The fields are filled before the base class builds the view model; if it returns null,
        // updateStatistics is skipped and null is returned.
        MYShopPrintStatisticsResultViewModel mYShopPrintStatisticsResultViewModel = super.createViewModel();
        if (mYShopPrintStatisticsResultViewModel != null) {
            mYShopPrintStatisticsResultViewModel.updateStatistics(this.printCount, this.printCounts, this.errorCounts, this.skipCounts, this.retryCounts);
        }
        return mYShopPrintStatisticsResultViewModel;
    }
}
