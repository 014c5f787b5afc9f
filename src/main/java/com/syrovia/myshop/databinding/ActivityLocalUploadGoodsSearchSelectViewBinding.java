/*
 * Declares three bindable variables for a screen binding: a recycler view model, a title bar model
 * and a search model of type ActivityHelper. Construction goes straight to ViewDataBinding, and
 * the concrete subclass does the binding work.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.syrovia.binding.model.ActivityHelper;
import com.syrovia.binding.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public abstract class ActivityLocalUploadGoodsSearchSelectViewBinding extends ViewDataBinding {
    @Bindable
    public DzRecyclerViewViewModel mRecyclerViewModel;
    @Bindable
    public TitleBarModel mModel;
    @Bindable
    public ActivityHelper mSearchModel;

    public ActivityLocalUploadGoodsSearchSelectViewBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
