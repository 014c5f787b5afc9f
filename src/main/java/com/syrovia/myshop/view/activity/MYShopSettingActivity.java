/*
 * Settings screen that supplies its view model class and a title bar with a visible back icon and
 * the settings title; its create and destroy overrides only call the base class.
 */
package com.syrovia.myshop.view.activity;

import android.os.Bundle;
import android.view.View;

import shared.common.binding.title.TitleBarModel;

import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.base.MYShopBindingActivity;
import com.syrovia.myshop.viewmodel.MYShopSettingViewModel;

public class MYShopSettingActivity extends MYShopBindingActivity<MYShopSettingViewModel> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public TitleBarModel createViewState() {
        // A new TitleBarModel is built on every call. Fields not set here, such as the option
        // text, keep whatever TitleBarModel gives them by default.
        TitleBarModel state = new TitleBarModel();
        state.backIcon.setValue(R.drawable.icon_title_back);
        state.backIconVisibility.setValue(View.VISIBLE);
        state.title.setValue(R.string.setting_title);
        state.titleVisibility.setValue(View.VISIBLE);
        return state;
    }

    @Override
    public Class<MYShopSettingViewModel> getViewModelClass() {
        return MYShopSettingViewModel.class;
    }
}
