/*
 * Base activity for editing a shop assistant. It builds a title bar with a back icon, the
 * assistant-edit title and a visible option button, and sends a tap on that option to the view
 * model's saveAssistant. onCreate and onDestroy only defer to the parent.
 */
package com.syrovia.myshop.view.activity;

import android.os.Bundle;
import android.view.View;

import shared.core.ui.model.TitleModel;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopAssistantUpdateRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopAssistantUpdateRecyclerViewViewModel;

public abstract class MYShopAssistantUpdateActivity<T extends MYShopAssistantUpdateRecyclerViewViewModel<E>, E extends MYShopAssistantUpdateRecyclerViewAdapter> extends MYShopBindingActivity<T> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //region 标题栏
    @Override
    public TitleModel createTitleModel() {
        TitleModel titleModel = new TitleModel();
        titleModel.leftIcon.setValue(R.drawable.icon_title_back);
        titleModel.leftIconVisibility.setValue(View.VISIBLE);
        titleModel.titleText.setValue(R.string.assistant_update_title);
        titleModel.titleVisibility.setValue(View.VISIBLE);
        titleModel.optionText.setValue(R.string.assistant_update_opt);
        // Unlike the goods picker title, this one shows the option button, which
        // onTitleOptionClick handles.
        titleModel.optionVisibility.setValue(View.VISIBLE);

        return titleModel;
    }

    @Override
    public void onTitleOptionClick(View view) {
        // The cast holds because T is bounded by this view model type, and the view passed on
        // gives saveAssistant its context for the toast and for closing the screen.
        MYShopAssistantUpdateRecyclerViewViewModel assistantViewModel = (MYShopAssistantUpdateRecyclerViewViewModel) viewModel;

        assistantViewModel.saveAssistant(view);
    }

    //endregion
}
