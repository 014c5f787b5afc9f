/*
 * Stores the name/value item's views for a binding subclass. The constructor passes the binding
 * component, root and local field count on to ViewDataBinding, then keeps each view argument in
 * the final field of the same name.
 */
package com.syrovia.myshop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.common.shop.viewmodel.item.NameValueItemViewModel;

import com.syrovia.view.ios.IOSImageView;
import com.syrovia.view.ios.IOSTextView;

/**
 * Base binding for the name/value item layout. It exposes the title, name and value texts, four
 * icons, their layout and the root RelativeLayout as final fields, plus the bound NameValueItemViewModel.
 */
abstract public class LibLayoutItemNamevalueBindingBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout iconLayout;
    @NonNull
    public final IOSImageView iconLeft;
    @NonNull
    public final IOSImageView iconRight;
    @NonNull
    public final IOSImageView iconTop;
    @NonNull
    public final IOSImageView iconBottom;
    @NonNull
    public final IOSTextView titleText;
    @NonNull
    public final IOSTextView nameText;
    @NonNull
    public final IOSTextView valueText;
    @NonNull
    public final RelativeLayout rootLayout;
    /**
     * The constructor never sets this field, so it is null until assigned.
     */
    @Bindable
    public NameValueItemViewModel mViewModel;

    /**
     * The view parameters are positional and must be passed in exactly this order. The four icons
     * share one type, so swapping two IOSImageView arguments still compiles but stores the views
     * under the wrong names.
     */
    public LibLayoutItemNamevalueBindingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout iconLayout
        , IOSImageView iconLeft
        , IOSImageView iconRight
        , IOSImageView iconTop
        , IOSImageView iconBottom
        , IOSTextView titleText
        , IOSTextView nameText
        , IOSTextView valueText
        , RelativeLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconLayout = iconLayout;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.iconTop = iconTop;
        this.iconBottom = iconBottom;
        this.titleText = titleText;
        this.nameText = nameText;
        this.valueText = valueText;
        this.rootLayout = rootLayout;
    }
}
