/*
 * Declares the bindable title bar model and main view model for a screen binding, leaving the
 * binding work to its subclass and construction to ViewDataBinding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.syrovia.binding.model.TitleBarModel;

import com.syrovia.myshop.viewmodel.MYShopMainViewModel;

public abstract class ActivityMainBinding extends ViewDataBinding {
    @Bindable
    public TitleBarModel mModel;
    @Bindable
    public MYShopMainViewModel mMainViewModel;

    public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
