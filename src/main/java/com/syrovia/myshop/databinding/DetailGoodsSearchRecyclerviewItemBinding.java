/*
 * Base of the search-result row binding: it holds the square image view from binding index 2 and
 * the SearchItemViewModel that the implementation reads on each pass.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.ui.detail.list.item.SearchItemViewModel;

import com.syrovia.lib.view.component.DzSquareWidthImageView;

public abstract class DetailGoodsSearchRecyclerviewItemBinding extends ViewDataBinding {

    // views
    @NonNull
    public final DzSquareWidthImageView imageView;

    // variables
    @Bindable
    public SearchItemViewModel mViewModel;

    /**
     * _localFieldCount is the number of LiveData slots the subclass observes; the implementation
     * passes 6.
     */
    public DetailGoodsSearchRecyclerviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DzSquareWidthImageView imageView
) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }
}
