/*
 * HorizontalScrollView subclass that adds only a protected no-argument constructor.
 */
package com.syrovia.lib.view.component;

import android.widget.HorizontalScrollView;

public class DzBounceHorizontalScrollListView extends HorizontalScrollView {

    protected DzBounceHorizontalScrollListView() {
        super(null);
    }

}
