/*
 * Abstract data binding base that holds an ActivityHelper view model in a @Bindable field and
 * leaves setViewModel for subclasses to implement.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import core.common.layout.model.ActivityHelper;

public abstract class LibLayoutTwoRowSearchToolBindingBinding extends androidx.databinding.ViewDataBinding {
    @Bindable
    public ActivityHelper mViewModel;

    /**
     * _localFieldCount goes to ViewDataBinding and sets how many observable slots a subclass can
     * register.
     */
    public LibLayoutTwoRowSearchToolBindingBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
        public abstract void setViewModel(@Nullable ActivityHelper ViewModel);

}
