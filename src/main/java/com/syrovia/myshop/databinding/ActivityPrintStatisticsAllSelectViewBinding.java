/*
 * Declares the two bindable variables for a screen binding, a title bar model and a recycler view
 * model. Construction goes straight to ViewDataBinding, and the subclass performs the binding
 * itself.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.syrovia.binding.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public abstract class ActivityPrintStatisticsAllSelectViewBinding extends ViewDataBinding {
    @Bindable
    public TitleBarModel mModel;
    @Bindable
    public DzRecyclerViewViewModel mRecyclerViewModel;

    public ActivityPrintStatisticsAllSelectViewBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
