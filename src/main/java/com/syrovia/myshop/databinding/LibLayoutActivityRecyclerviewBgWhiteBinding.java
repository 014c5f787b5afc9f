/*
 * Holds the recycler view model and title model as bindable fields, which the subclass's setters
 * write and its executeBindings reads; the constructor hands the root and observed-field count to
 * ViewDataBinding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import common.core.layout.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public abstract class LibLayoutActivityRecyclerviewBgWhiteBinding extends ViewDataBinding {
    @Bindable
    public DzRecyclerViewViewModel mViewModel;
    @Bindable
    public TitleBarModel mTitleModel;

    public LibLayoutActivityRecyclerviewBgWhiteBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
