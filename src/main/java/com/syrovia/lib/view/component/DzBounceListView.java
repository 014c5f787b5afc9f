/*
 * DzListView subclass whose setAdapter ignores a null adapter and ignores the adapter already set;
 * otherwise it keeps the new adapter in a public field and passes it on.
 */
package com.syrovia.lib.view.component;

import android.widget.ListAdapter;

import base.common.util.ObjectUtils;

import com.syrovia.view.DzListView;

public class DzBounceListView extends DzListView {

    @Override
    public void setAdapter(ListAdapter adapter) {

        if( null == adapter ) {
            return;
        }

        if ( ObjectUtils.isSame(this.adapter, adapter) ) {
            return;
        }

        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public ListAdapter adapter;

    protected DzBounceListView() {
        super(null);
    }

}
