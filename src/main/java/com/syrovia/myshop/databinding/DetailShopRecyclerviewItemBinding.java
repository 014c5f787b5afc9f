/*
 * Base of the shop row binding: it holds only the ShopItemViewModel variable and passes the
 * binding component, root view and LiveData slot count to ViewDataBinding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.ui.detail.list.item.ShopItemViewModel;

public abstract class DetailShopRecyclerviewItemBinding extends ViewDataBinding {

    // variables
    @Bindable
    public ShopItemViewModel mViewModel;

    public DetailShopRecyclerviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
