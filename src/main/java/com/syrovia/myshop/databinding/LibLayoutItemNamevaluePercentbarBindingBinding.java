/*
 * Abstract binding base holding a bindable PercentBarViewModel, with a constructor that forwards
 * its arguments unchanged to ViewDataBinding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.common.view.form.item.PercentBarViewModel;

public abstract class LibLayoutItemNamevaluePercentbarBindingBinding extends ViewDataBinding {

    // variables
    @Bindable
    public PercentBarViewModel mViewModel;

    /**
     * _localFieldCount sets how many observable slots a subclass can register.
     */
    public LibLayoutItemNamevaluePercentbarBindingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
