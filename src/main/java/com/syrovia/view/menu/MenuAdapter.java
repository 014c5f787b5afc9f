/*
 * ListView adapter over its own copy of menu items, taken without nulls whenever a list or menu is
 * set. Each item builds its own row. The adapter passes on a recycled row only when it came from
 * an item of the same class, using the item that MenuItem2.getData finds on the row. Whether a row
 * is enabled is asked of its item, so some rows can be non-clickable.
 */
package com.syrovia.view.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A ListView adapter over menu items; each item makes its own row view. Null items are left out. */
public class MenuAdapter extends BaseAdapter {
    protected final ArrayList<MenuItem2> items = new ArrayList<>();

    public MenuAdapter() {
    }

    public MenuAdapter(List<MenuItem2> items) {
        // Set without notifying, since nothing observes the adapter yet during construction.
        setItemsQuietly(items);
    }

    public MenuAdapter(Menu2 menu) {
        this(menu == null ? null : menu.getItems());
    }

    private void setItemsQuietly(List<MenuItem2> list) {
        // Clearing first makes setting a list replace rather than append; because the given list
        // is copied, later changes to it need another setItems.
        items.clear();
        if (list != null) {
            for (MenuItem2 item : list) {
                if (item != null) items.add(item);
            }
        }
    }

    /** The items shown (nulls left out). */
    public List<MenuItem2> getItems() {
        // Returns the internal list itself; changing it without notifyDataSetChanged leaves the
        // list view out of step.
        return items;
    }

    public void setItems(List<MenuItem2> list) {
        setItemsQuietly(list);
        notifyDataSetChanged();
    }

    public void setMenu(Menu2 menu) {
        setItems(menu == null ? null : menu.getItems());
    }

    public void bindMenu(Menu2 menu) {
        setMenu(menu);
    }

    /** Shows the other adapter's items. */
    public void copyFrom(MenuAdapter other) {
        // The copy keeps copyFrom(this) working, because setItemsQuietly clears this list before
        // reading the one it is given.
        setItems(other == null ? null : new ArrayList<>(other.items));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).isEnabled();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // false makes the ListView ask isEnabled for each row instead of treating all rows as
        // enabled.
        return false;
    }

    /** A recycled row goes only to an item of the same class as the one that made it. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem2 item = items.get(position);
        MenuItem2 old = MenuItem2.getData(convertView);
        // Without this check an item could be handed a row built by another item class; when no
        // item is found on the row, the item gets null and builds its own.
        if (old == null || old.getClass() != item.getClass()) convertView = null;
        return item.getView(position, convertView, parent);
    }
}
