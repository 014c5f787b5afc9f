/*
 * Builder for an ordered list of menu rows, with every method returning the menu so calls can be
 * chained. Items get a style when added, while headers and footers always take the menu's own
 * style; the many header and footer method names are aliases. Adapters are made over the current
 * list. findScrollPosition helps scroll a list so that a chosen item appears together with its
 * header.
 */
package com.syrovia.view.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a list of menu items in groups: a header, the items, a footer. Items added without a
 * style take the menu's style.
 */
public class Menu2 {
    public final ItemStyle style;
    protected final ArrayList<MenuItem2> items = new ArrayList<>();

    public Menu2() {
        this(ItemStyle.Rectangle);
    }

    public Menu2(ItemStyle style) {
        // A null style falls back to Rectangle, so style is never null and addStyledItem can
        // always fall back to it.
        this.style = style == null ? ItemStyle.Rectangle : style;
    }

    /** The menu's own list (changes to it change the menu). */
    public List<MenuItem2> getItems() {
        return items;
    }

    public Menu2 add(MenuItem2 item) {
        // add and addItem make the same call.
        return addStyledItem(item, style);
    }

    public Menu2 addItem(MenuItem2 item) {
        return addStyledItem(item, style);
    }

    public Menu2 addItem(MenuItem2 item, ItemStyle itemStyle) {
        return addStyledItem(item, itemStyle);
    }

    /** Adds the item with the given style (the menu's when null); a null item is ignored. */
    public Menu2 addStyledItem(MenuItem2 item, ItemStyle itemStyle) {
        if (item != null) {
            // The mode is set before the item is added, so every item in the list has been given a
            // style.
            item.setItemMode(itemStyle == null ? style : itemStyle);
            items.add(item);
        }
        return this;
    }

    /** Starts a group with a header showing name (none when null). */
    public Menu2 addHeader(Object name) {
        HeaderMenuItem header = new HeaderMenuItem(style, name, false);
        header.setItemMode(style);
        items.add(header);
        return this;
    }

    /** Ends a group with a footer showing name (none when null). */
    public Menu2 addFooter(Object name) {
        FooterMenuItem footer = new FooterMenuItem(style, name, false);
        footer.setItemMode(style);
        items.add(footer);
        return this;
    }

    public Menu2 setHeader(Object name) { return addHeader(name); }
    public Menu2 setFooter(Object name) { return addFooter(name); }
    public Menu2 beginGroup(Object name) { return addHeader(name); }
    public Menu2 endGroup(Object name) { return addFooter(name); }
    public Menu2 beginSection(Object name) { return addHeader(name); }
    public Menu2 endSection(Object name) { return addFooter(name); }

    public MenuAdapter createAdapter() {
        // A new adapter on each call. MenuAdapter copies the non-null items, so items added later
        // need a new adapter or setMenu.
        return new MenuAdapter(items);
    }

    public MenuAdapter getAdapter() {
        // Makes a new adapter each time rather than returning a kept one.
        return createAdapter();
    }

    /**
     * The row to scroll to so that the item at index shows with the header and margin rows just
     * above it. An index outside the list is returned as is.
     */
    public static int findScrollPosition(List<MenuItem2> items, int index) {
        // Index 0 and indexes outside the list come back unchanged, as does any index when the
        // list is null.
        if (items == null || index <= 0 || index >= items.size()) return index;
        int i = index;
        // Walks back over consecutive header and margin rows. Example: for [Header, Margin, A, B],
        // index 2 gives 0, while index 3 gives 3 because A stops the walk.
        while (i > 0 && (items.get(i - 1) instanceof HeaderMenuItem || items.get(i - 1) instanceof MarginMenuItem)) {
            i--;
        }
        return i;
    }
}
