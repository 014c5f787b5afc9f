/*
 * Abstract binding for a goods-search row that keeps the square image view given to its
 * constructor as a final field, plus the bindable GoodsSearchItem read by the implementing class.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.shop.ui.list.item.GoodsSearchItem;

import com.syrovia.lib.view.component.DzSquareWidthImageView;

public abstract class PrintStatisticsGoodsSearchRecyclerviewItemBinding extends ViewDataBinding {

    @NonNull
    public final DzSquareWidthImageView imageView;

    @Bindable
    public GoodsSearchItem item;

    public PrintStatisticsGoodsSearchRecyclerviewItemBinding(Object obj, View view, int i, DzSquareWidthImageView dzSquareWidthImageView) {
        super(obj, view, i);
        this.imageView = dzSquareWidthImageView;
    }
}
