/*
 * Declares what the image item layout binds: a FrameLayout handed in through the constructor, plus
 * a bindable ItemImageViewModel that the concrete subclass reads whenever it pushes values onto
 * its views.
 */
package com.syrovia.myshop.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import shared.core.library.view.item.ItemImageViewModel;

/**
 * 图片控件
 */
public abstract class LibLayoutItemImageBindingBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameContainer;

    @Bindable
    public ItemImageViewModel mViewModel;

    public LibLayoutItemImageBindingBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
    }

}
