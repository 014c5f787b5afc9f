/*
 * RecyclerView that can zero its item animation durations and that links a
 * DzBindingRecyclerViewAdapter back to itself when that adapter is set. setAdapter ignores null,
 * logging an error, and ignores the adapter already set, so setting the same adapter again does
 * not reset the view. Otherwise it registers itself with the adapter and applies any scroll
 * position the adapter has pending.
 */
package com.syrovia.lib.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import base.common.util.ObjectUtils;

public class DzRecyclerView extends RecyclerView {

    public DzRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DzRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DzRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the add, change, move and remove durations to zero so that updates appear without
     * animation. Does nothing when no animator is set.
     */
    public void resetItemAnimations() {
        RecyclerView.ItemAnimator animator = getItemAnimator();
        if (null != animator) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
        }
    }

    public Adapter adapter = null;

    @Override
    public void setAdapter(@Nullable Adapter adapter) {

        if (null == adapter) {
            Log.e("DzRecyclerView", "DzRecyclerView, null == adapter, error!");
            return;
        }

        if (ObjectUtils.isSame(this.adapter, adapter)) {
            return;
        }

        this.adapter = adapter;
        super.setAdapter(adapter);
        if (this.adapter instanceof DzBindingRecyclerViewAdapter) {
            ((DzBindingRecyclerViewAdapter) this.adapter).setRecyclerView(this);
            ((DzBindingRecyclerViewAdapter) this.adapter).scrollToScrollPosition();
        }
    }
}
