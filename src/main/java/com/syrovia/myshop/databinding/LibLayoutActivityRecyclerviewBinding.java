/*
 * Holds a recycler view model and a TitleModel as bindable variables for a recycler-view layout
 * binding; subclasses bind views from them, while the constructor only hands root and field count
 * upward.
 */
package com.syrovia.myshop.databinding;

import androidx.databinding.ViewDataBinding;

import app.common.view.model.TitleModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public abstract class LibLayoutActivityRecyclerviewBinding extends ViewDataBinding {
    @androidx.databinding.Bindable
    public DzRecyclerViewViewModel mRecyclerViewModel;
    @androidx.databinding.Bindable
    public TitleModel mStatisticsModel;
    public LibLayoutActivityRecyclerviewBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
