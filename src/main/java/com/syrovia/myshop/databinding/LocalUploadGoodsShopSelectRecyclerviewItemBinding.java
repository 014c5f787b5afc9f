/*
 * Abstract row binding that holds the bindable ShopSelectItem; the implementing class reads it to
 * bind the row's views.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.shop.ui.list.item.ShopSelectItem;

public abstract class LocalUploadGoodsShopSelectRecyclerviewItemBinding extends ViewDataBinding {
    @Bindable
    public ShopSelectItem item;

    public LocalUploadGoodsShopSelectRecyclerviewItemBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }
}
