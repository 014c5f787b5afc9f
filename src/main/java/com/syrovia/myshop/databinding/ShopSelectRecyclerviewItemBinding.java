/*
 * Abstract base for the shop selection row binding; it exposes no view fields, only the
 * ShopSelectRecord mItem that its subclass binds.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.shop.ui.list.item.ShopSelectRecord;

abstract public class ShopSelectRecyclerviewItemBinding extends ViewDataBinding {
    @Bindable
    public ShopSelectRecord mItem;

    public ShopSelectRecyclerviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
