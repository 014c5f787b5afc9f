package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.shop.ui.list.item.PrintStatisticsGoodsItem;

import com.syrovia.lib.view.component.DzSquareWidthImageView;

/**
 * Holds a bindable PrintStatisticsGoodsItem. The square image view is passed in through the
 * constructor and kept final.
 */
public abstract class PrintStatisticsGoodsSelectRecyclerviewItemBinding extends ViewDataBinding {

    @NonNull
    public final DzSquareWidthImageView imageView;

    @Bindable
    public PrintStatisticsGoodsItem item;

    public PrintStatisticsGoodsSelectRecyclerviewItemBinding(Object obj, View view, int i, DzSquareWidthImageView dzSquareWidthImageView) {
        super(obj, view, i);
        this.imageView = dzSquareWidthImageView;
    }
}
