/*
 * Declares the two bindable variables, a recycler view model and a title model, that a layout
 * binding exposes; subclasses bind views from them, and the constructor only forwards root and
 * observed-field count.
 */
package com.syrovia.myshop.databinding;

import androidx.databinding.ViewDataBinding;

import app.common.view.model.TitleModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public abstract class ActivityPrintStatisticsResultBinding extends ViewDataBinding {
    @androidx.databinding.Bindable
    public DzRecyclerViewViewModel mRecyclerViewModel;
    @androidx.databinding.Bindable
    public TitleModel mStatisticsModel;
    public ActivityPrintStatisticsResultBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    
}
