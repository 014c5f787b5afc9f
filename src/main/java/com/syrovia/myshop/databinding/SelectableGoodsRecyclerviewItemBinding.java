/*
 * Abstract base for the selectable goods row binding, holding the square image view and the mGoods
 * item that its subclass reads and binds.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.shop.ui.list.item.SelectableGoodsItem;

import com.syrovia.lib.view.component.DzSquareWidthImageView;

abstract public class SelectableGoodsRecyclerviewItemBinding extends ViewDataBinding {
    @NonNull
    public final DzSquareWidthImageView image;
    @Bindable
    public SelectableGoodsItem mGoods;

    /**
     * The local field count goes to ViewDataBinding, which keeps that many LiveData observer
     * slots.
     */
    public SelectableGoodsRecyclerviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DzSquareWidthImageView image
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
    }
}
