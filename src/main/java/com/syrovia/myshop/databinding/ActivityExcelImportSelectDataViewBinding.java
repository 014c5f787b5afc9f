/*
 * Holds the bindable title bar model and recycler view model fields for a screen binding;
 * construction goes straight to ViewDataBinding and the subclass supplies the binding logic.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.syrovia.binding.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public abstract class ActivityExcelImportSelectDataViewBinding extends ViewDataBinding {
    @Bindable
    public TitleBarModel mModel;
    @Bindable
    public DzRecyclerViewViewModel mRecyclerViewModel;

    public ActivityExcelImportSelectDataViewBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
