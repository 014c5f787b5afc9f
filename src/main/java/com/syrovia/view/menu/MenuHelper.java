/*
 * Converts plain values into menu items and wraps lists of items in an adapter with optional
 * margin rows.
 */
package com.syrovia.view.menu;

import java.util.ArrayList;
import java.util.List;

/** Makes menu items and adapters from plain values. */
public class MenuHelper {

    /** A MenuItem2 as is, an ItemProvider's item, else a checkable row showing the value's text. */
    public static MenuItem2 toMenuItem(Object value) {
        if (value instanceof MenuItem2) return (MenuItem2) value;
        if (value instanceof MenuItem2.ItemProvider) return ((MenuItem2.ItemProvider) value).getItem();
        // An Integer goes to CheckableTextItem as is, while other values become their text and
        // null becomes an empty text.
        if (value instanceof Integer) return new CheckableTextItem((Integer) value);
        return new CheckableTextItem(value == null ? "" : value.toString());
    }

    /** An adapter over the items, with a margin row added at the top and/or the bottom. */
    public static MenuAdapter createAdapter(List<MenuItem2> items, boolean topMargin, boolean bottomMargin) {
        List<MenuItem2> list = new ArrayList<>();
        // The margin rows go into a new list, so the caller's list is not changed.
        if (topMargin) list.add(new MarginMenuItem(0));
        if (items != null) list.addAll(items);
        if (bottomMargin) list.add(new MarginMenuItem(0));
        return new MenuAdapter(list);
    }
}
