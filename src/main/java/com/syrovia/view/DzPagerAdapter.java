/*
 * Pager adapter over a list of page views. Each page's view serves as its own key, is added to the
 * container when instantiated and is removed when destroyed.
 */
package com.syrovia.view;

import com.syrovia.common.Logger;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;


import java.util.ArrayList;
import java.util.List;

public class DzPagerAdapter extends PagerAdapter {

    public static final Logger LOG = Logger.getLogger("DzCommon");

    public final List<View> views = new ArrayList<View>();

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            if (LOG.isVerbose()) Log.d(LOG.tag, String.format("DzPagerAdapter.destroyItem(.., %d, ..)", position));
            container.removeView((View)object);
        } else {
            LOG.warn("", "DzPagerAdapter.destroyItem(.., %d, ..) failed for unknown object", position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf (object);
        // Returning POSITION_NONE for a view no longer in the list makes the pager drop it on
        // notifyDataSetChanged.
        if (index < 0) return POSITION_NONE;
        else return index;
    }
}
