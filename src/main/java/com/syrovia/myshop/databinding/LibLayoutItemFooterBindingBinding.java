/*
 * Holds the footer's text, line and container views plus the FooterItemModel variable; the views
 * are fixed at construction, and the Impl subclass binds the model's values onto them.
 */
package com.syrovia.myshop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.list.item.model.FooterItemModel;

public abstract class LibLayoutItemFooterBindingBinding extends ViewDataBinding {
    @NonNull
    public final TextView footerText;
    @NonNull
    public final View footerLine;
    @NonNull
    public final LinearLayout footerContainer;
    /**
     * Set through setFooterModel in the subclass, which also marks it dirty; assigning this field
     * directly schedules no rebind.
     */
    @Bindable
    public FooterItemModel mFooterModel;

    public LibLayoutItemFooterBindingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView footerText, View footerLine, LinearLayout footerContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.footerText = footerText;
        this.footerLine = footerLine;
        this.footerContainer = footerContainer;
    }
}
