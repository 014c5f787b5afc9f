/*
 * Base for a page delegated from a DzListViewActivity: onPostCreate() calls setAttached(), which
 * copies the activity and its list view into fields, and the helpers then drive that list and its
 * refresh layout. They dereference those fields, so the page must be attached to a
 * DzListViewActivity first. Menu helpers pad item lists with margin items at both ends before
 * handing them to one reused MenuAdapter.
 */
package com.syrovia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.syrovia.common.ArrayUtils;
import com.syrovia.view.menu.MarginMenuItem;
import com.syrovia.view.menu.Menu2;
import com.syrovia.view.menu.MenuAdapter;
import com.syrovia.view.menu.MenuItem2;

import java.util.List;

public abstract class ListPageBase extends BaseTitleActivity.ActivityCallbackDelegate {
    public DzListViewActivity activity;
    public DzListView listView;
    public MenuAdapter menuAdapter;

    public void stopRefreshing() {
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears menuAdapter so a later setMenuAdapter() installs its adapter instead of copying into
     * one no longer on the list.
     */
    public void setListAdapter(ListAdapter a) {
        menuAdapter = null;
        listView.setAdapter(a);
    }

    /**
     * The first menu adapter is installed; later ones are copied into it and the list refreshed,
     * keeping one adapter instance on the list.
     */
    public void setMenuAdapter(MenuAdapter a) {
        if (menuAdapter == null) {
            menuAdapter = a;
            listView.setAdapter(a);
        } else {
            menuAdapter.copyFrom(a);
            listView.refreshAdapter();
        }
    }

    public void setMenu(Menu2 menu) {
        if (menu != null) {
            List<MenuItem2> items = menu.getItems();
            if (!ArrayUtils.isEmptyCollection(items)) {
                // Edits the menu's own list in place: [A, B] becomes [margin 0, A, B, margin 0],
                // ends that are already margins stay as they are, and an empty list gets none.
                if (!(items.get(0) instanceof MarginMenuItem)) {
                    items.add(0, new MarginMenuItem(0));
                }
                if (!(items.get(items.size() - 1) instanceof MarginMenuItem)) {
                    items.add(new MarginMenuItem(0));
                }
            }
            setMenuAdapter(menu.getAdapter());
        }
    }

    public void setMenuItems(List<MenuItem2> items) {
        if (!ArrayUtils.isEmptyCollection(items)) {
            // Same padding as setMenu() but with a leading margin of 16; the caller's list is
            // changed, so it must be mutable.
            if (!(items.get(0) instanceof MarginMenuItem)) {
                items.add(0, new MarginMenuItem(16));
            }
            if (!(items.get(items.size() - 1) instanceof MarginMenuItem)) {
                items.add(new MarginMenuItem(0));
            }
        }
        setMenuAdapter(new MenuAdapter(items));
    }

    public void setListPadding(int left, int top, int right, int bottom) {
        listView.setPadding(left, top, right, bottom);
    }

    public void setRefreshEnabled(boolean enabled) {
        activity.refreshLayout.setEnabled(enabled);
    }

    public void onTitleOptionClick(View v) {}

    public void onTitleOption2Click(View v) {}

    public void onTitleOption3Click(View v) {}

    /**
     * Attaches the page once its activity has built its views (the list and the refresh layout);
     * pages override it to fill the list.
     */
    public void setAttached(BaseTitleActivity activity, Bundle savedInstanceState) {
        // Any other activity type leaves both fields as they were.
        if (activity instanceof DzListViewActivity) {
            this.activity = (DzListViewActivity) activity;
            this.listView = this.activity.listView;
        }
    }

    @Override
    public void onPostCreate(BaseTitleActivity activity, Bundle savedInstanceState) {
        super.onPostCreate(activity, savedInstanceState);
        setAttached(activity, savedInstanceState);
    }

    public ListPageBase(BaseTitleActivity.ActivityCallback cb) {
        super(cb);
    }

    public ListPageBase(BaseTitleActivity.ActivityCallback cb, int flags) {
        super(cb);
    }
}
