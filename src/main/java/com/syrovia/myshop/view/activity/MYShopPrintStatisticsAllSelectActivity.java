/*
 * Condition screen for print statistics over all items. createViewModel resets the view model's
 * conditions through initModel, so each newly created view model starts from the default
 * conditions. start launches the screen with a listener for its result, and the default-condition
 * and perform-statistics buttons are forwarded to the view model. The title bar shows a back icon
 * and a title.
 */
package com.syrovia.myshop.view.activity;

import android.content.Context;
import android.view.View;

import app.core.lib.title.TitleBarModel;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.base.MYShopBindingActivity;
import com.syrovia.myshop.viewmodel.MYShopPrintStatisticsAllSelectViewModel;
import com.syrovia.view.DzActivity;

public class MYShopPrintStatisticsAllSelectActivity extends MYShopBindingActivity<MYShopPrintStatisticsAllSelectViewModel> {

    public void initModel(MYShopPrintStatisticsAllSelectViewModel model) {
        // A null model is skipped, so createViewModel can pass on whatever the base returned.
        if (model != null) {
            model.resetConditions();
        }
    }

    public static void start(Context context, DzActivity.ActivityListener listener) {
        DzActivity.launch(MYShopPrintStatisticsAllSelectActivity.class, context, listener);
    }

    public void onDefaultConditionClick(View v) {
        viewModel.onDefaultConditionClick(v);
    }

    public void onPerformStatisticsClick(View v) {
        viewModel.onPerformStatisticsClick(v);
    }

    @Override
    public TitleBarModel createViewState() {
        TitleBarModel model = new TitleBarModel();
        model.leftIcon.setValue(R.drawable.icon_title_back);
        // 0 equals View.VISIBLE. Only the back icon and the title are set, so no right-side option
        // is configured.
        model.leftVisibility.setValue(0);
        model.titleText.setValue(R.string.print_statistics_all_select_title);
        model.titleVisibility.setValue(0);
        return model;
    }

    @Override
    public MYShopPrintStatisticsAllSelectViewModel createViewModel() {
        MYShopPrintStatisticsAllSelectViewModel model = super.createViewModel();
        initModel(model);
        return model;
    }

    @Override
    public Class<MYShopPrintStatisticsAllSelectViewModel> getViewModelClass() {
        return MYShopPrintStatisticsAllSelectViewModel.class;
    }
}
