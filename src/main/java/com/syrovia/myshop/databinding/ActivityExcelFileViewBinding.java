/*
 * Declares the two bindable variables for a screen binding, a title bar model and a recycler view
 * model, and passes construction to ViewDataBinding; the subclass does the binding work.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.syrovia.binding.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public abstract class ActivityExcelFileViewBinding extends ViewDataBinding {
    @Bindable
    public TitleBarModel mModel;
    @Bindable
    public DzRecyclerViewViewModel mRecyclerViewModel;

    public ActivityExcelFileViewBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
