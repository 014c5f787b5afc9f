/*
 * Holds a sentinel name made with new String, so it is a distinct object that is matched by
 * reference rather than by equals.
 */
package com.syrovia.view.menu;

/** Special item names, recognised by identity. */
public final class MenuItemNames {
    private MenuItemNames() {
    }

    /** A name that shows no text: header, footer and hint rows collapse for it. */
    @SuppressWarnings("StringOperationCanBeSimplified")
    public static final String EMPTY = new String("");
}
