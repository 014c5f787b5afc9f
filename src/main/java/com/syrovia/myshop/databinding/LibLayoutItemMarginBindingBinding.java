/*
 * Declares the base binding for the margin item layout, which holds its single Space view as a
 * final field and the bindable MarginItemViewModel that the subclass reads a height from.
 */
package com.syrovia.myshop.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.common.shop.viewmodel.item.MarginItemViewModel;

public abstract class LibLayoutItemMarginBindingBinding extends ViewDataBinding {
    @Bindable
    public MarginItemViewModel mViewModel;

    @NonNull
    public final Space space;

    public LibLayoutItemMarginBindingBinding(Object bindingComponent, View root, int localFieldCount, Space space) {
        super(bindingComponent, root, localFieldCount);
        this.space = space;
    }
}
