/*
 * LinearLayoutManager whose smooth scrolls bring the target item to the centre of the list rather
 * than only into view. The scrolling speed is chosen on each call.
 */
package com.syrovia.lib.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class DzLinearClickScrollLayoutManager extends LinearLayoutManager {
    public DzLinearClickScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected static class DzLinearClickSmoothScroller extends LinearSmoothScroller {

        /**
         * Milliseconds taken to scroll one inch. The field is static and shared by every scroller
         * of this type, and each smoothScrollToPositionWithSpeed call overwrites it before
         * creating its scroller.
         */
        public static float speedFactor = 100.0f;

        public DzLinearClickSmoothScroller(Context context) {
            super(context);
        }

        //是该View距离左右/上下中心点的距离
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the box centre minus the view centre and ignores snapPreference. For a box
            // spanning 0 to 1000 and a view spanning 100 to 300 the result is 500 - 200 = 300,
            // which moves the view's centre to 500.
            return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // With a factor of 100 on a 400 dpi screen this gives 0.25 ms per pixel; a larger
            // factor scrolls more slowly.
            return speedFactor / displayMetrics.densityDpi;
        }
    }

    /**
     * Uses 25 ms per inch, a quarter of the 100 that smoothScrollToPosition uses, so this scroll
     * runs four times as fast.
     */
    public void smoothScrollToPositionWithDefaultSpeed(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        smoothScrollToPositionWithSpeed(recyclerView, state, position, 25.0f);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        smoothScrollToPositionWithSpeed(recyclerView, state, position, 100.0f);
    }

    public void smoothScrollToPositionWithSpeed(final RecyclerView recyclerView, RecyclerView.State state, final int position, float speed) {

        if (null == recyclerView) {
            return;
        }

        DzLinearClickSmoothScroller.speedFactor = speed;
        RecyclerView.SmoothScroller scroller = new DzLinearClickSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
