/*
 * Holds the divider's line and container views plus the DividerItemModel variable; the views are
 * fixed at construction, and the Impl subclass binds the model onto them.
 */
package com.syrovia.myshop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.list.item.model.DividerItemModel;

public abstract class LibLayoutItemDividerBindingBinding extends ViewDataBinding {
    @NonNull
    public final View dividerLine;
    @NonNull
    public final LinearLayout dividerContainer;
    /**
     * Set through setDividerModel in the subclass, which also marks it dirty; assigning this field
     * directly schedules no rebind.
     */
    @Bindable
    public DividerItemModel mDividerModel;

    public LibLayoutItemDividerBindingBinding(Object _bindingComponent, View _root, int _localFieldCount, View dividerLine, LinearLayout dividerContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerLine = dividerLine;
        this.dividerContainer = dividerContainer;
    }
}
