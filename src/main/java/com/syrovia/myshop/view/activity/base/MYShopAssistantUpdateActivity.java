/*
 * Base screen for adding or editing a shop assistant; its view model type also fixes the list
 * adapter type. It builds a title bar with a back icon, a title and a save option, and sends a tap
 * on that option to the view model's saveAssistant.
 */
package com.syrovia.myshop.view.activity.base;

import android.os.Bundle;
import android.view.View;

import app.core.lib.title.TitleBarModel;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.base.MYShopAssistantUpdateRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopAssistantUpdateRecyclerViewViewModel;

/**
 * @Description: 店员修改、添加页面，基类Activity
 */
public abstract class MYShopAssistantUpdateActivity<T extends MYShopAssistantUpdateRecyclerViewViewModel<E>, E extends MYShopAssistantUpdateRecyclerViewAdapter> extends MYShopBindingActivity<T> {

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
        // The tapped view is passed on unchanged, and the save itself is done by the view model.
        viewModel.saveAssistant(view);
    }

    @Override
    public TitleBarModel createTitleBarModel() {
        // A new model is built on each call, and every element is set visible, so no part of the
        // bar is hidden by default.
        TitleBarModel model = new TitleBarModel();
        model.leftIcon.setValue(R.drawable.icon_title_back);
        model.leftIconVisibility.setValue(View.VISIBLE);
        model.title.setValue(R.string.assistant_update_title);
        model.titleVisibility.setValue(View.VISIBLE);
        model.optionText.setValue(R.string.assistant_update_opt);
        model.optionVisibility.setValue(View.VISIBLE);
        return model;
    }
}
