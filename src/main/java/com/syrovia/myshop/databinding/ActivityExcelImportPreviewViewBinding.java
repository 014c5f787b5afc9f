/*
 * Declares the bindable title bar model and recycler view model fields for a screen binding and
 * hands construction to ViewDataBinding; the concrete subclass performs the actual binding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.syrovia.binding.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public abstract class ActivityExcelImportPreviewViewBinding extends ViewDataBinding {
    @Bindable
    public TitleBarModel mModel;
    @Bindable
    public DzRecyclerViewViewModel mRecyclerViewModel;

    public ActivityExcelImportPreviewViewBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
