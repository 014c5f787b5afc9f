/*
 * PagerAdapter whose pages are the views in a list, each view also serving as its own page key.
 * addView() and removeView() change the list and notify the pager, and getItemPosition() reports a
 * view's current index so the pager can move, keep or drop pages after a change.
 */
package com.syrovia.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.syrovia.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public static final Logger LOG = Logger.getLogger("DzCommon");

    /**
     * The one-argument constructor keeps the caller's list, so outside edits show up only after
     * notifyDataSetChanged().
     */
    public final List<View> views;

    public ViewPagerAdapter() {
        this(new ArrayList<View>());
    }

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    public void addView(View view) {
        if (view != null) {
            // A view can have only one parent, so it is detached here before instantiateItem()
            // later adds it to the pager.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }

            views.add(view);
            notifyDataSetChanged();
        }
    }

    public boolean containsView(View v) {
        return views.contains(v);
    }

    public void removeView(View view) {
        // notifyDataSetChanged() runs only when the view was actually in the list.
        if (views.remove(view)) {
            notifyDataSetChanged();
        }
    }

    // 返回页数
    @Override
    public int getCount() {
        return views.size();
    }

    // 判断显示的是否是同一页面
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity works because instantiateItem() returns the page view itself as the key.
        return (arg0 == arg1);
    }

    // 销毁一个位置上的页面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            LOG.debug("", "DzPagerAdapter.destroyItem(.., %d, ..)", position);
            container.removeView((View)object);
        } else {
            LOG.warn("", "DzPagerAdapter.destroyItem(.., %d, ..) failed for unknown object", position);
        }
    }

    // 得到一个位置上的页面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        // -2 is PagerAdapter.POSITION_NONE: a removed view gets it and is destroyed, while in [A,
        // B, C] after removing A, C now reports 1.
        return (index < 0) ? -2 : index;
    }
}
