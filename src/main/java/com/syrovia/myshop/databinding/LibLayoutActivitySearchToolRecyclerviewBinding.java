/*
 * Declares the bindable tool, recycler and title models and abstract setters for them, so callers
 * can hold this type while the implementation records each change in dirty flags and rebinds. The
 * constructor hands the root and observed-field count to ViewDataBinding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import common.core.layout.model.ActivityHelper;
import common.core.layout.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public abstract class LibLayoutActivitySearchToolRecyclerviewBinding extends ViewDataBinding {
    @Bindable
    public ActivityHelper mToolModel;
    @Bindable
    public DzRecyclerViewViewModel mViewModel;
    @Bindable
    public TitleBarModel mTitleModel;

    public LibLayoutActivitySearchToolRecyclerviewBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * Implementations store the model, mark it dirty and request a rebind.
     */
    public abstract void setToolModel(@Nullable ActivityHelper ToolModel);
    public abstract void setViewModel(@Nullable DzRecyclerViewViewModel ViewModel);
    public abstract void setTitleModel(@Nullable TitleBarModel TitleModel);
}
