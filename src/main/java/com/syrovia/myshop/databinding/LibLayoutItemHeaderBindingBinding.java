/*
 * Holds the header's text, line and container views plus the HeaderItemModel variable; the views
 * are fixed at construction, and the Impl subclass binds the model's values onto them.
 */
package com.syrovia.myshop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.list.item.model.HeaderItemModel;

public abstract class LibLayoutItemHeaderBindingBinding extends ViewDataBinding {
    @NonNull
    public final TextView headerText;
    @NonNull
    public final View headerLine;
    @NonNull
    public final LinearLayout headerContainer;
    /**
     * Set through setHeaderModel in the subclass, which also marks it dirty; assigning this field
     * directly schedules no rebind.
     */
    @Bindable
    public HeaderItemModel mHeaderModel;

    public LibLayoutItemHeaderBindingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView headerText, View headerLine, LinearLayout headerContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.headerLine = headerLine;
        this.headerContainer = headerContainer;
    }
}
