/*
 * Declares what the image-modifier item layout binds: a FrameLayout handed in through the
 * constructor, plus a bindable ImageModifierViewModel field for a concrete subclass to set and
 * push onto its views.
 */
package com.syrovia.myshop.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import shared.core.library.view.item.ImageModifierViewModel;

public abstract class LibLayoutItemImageModifierBindingBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameContainer;

    @Bindable
    public ImageModifierViewModel mViewModel;

    public LibLayoutItemImageModifierBindingBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
    }

}
