// Stand-in for FlowLayout's TagFlowLayout (renamed into this tree as com.prirarel.widget.layout):
// a flow of tags from a TagAdapter; a click selects a tag (one at a time by default, as a choice
// among options) and tells the listener.
package com.prirarel.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> mAdapter;
    /**
     * The limit defaults to one selection here and app:max_select is never read, whereas the
     * library's TagFlowLayout defaults to -1 (any number) and takes the limit from the layout.
     */
    private int mMaxSelect = 1;
    private final Set<Integer> mSelected = new LinkedHashSet<>();
    private OnTagClickListener mListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** How many tags can be selected at once (-1: any number). */
    public void setMaxSelectCount(int count) {
        mMaxSelect = count;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.setOnDataChanged(this::changeAdapter);
        changeAdapter();
    }

    public TagAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    public Set<Integer> getSelectedList() {
        return new LinkedHashSet<>(mSelected);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void changeAdapter() {
        removeAllViews();
        mSelected.clear();
        TagAdapter adapter = mAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            view.setOnClickListener(v -> {
                toggle(position);
                if (mListener != null) mListener.onTagClick(v, position, this);
            });
            addView(view);
        }
        for (Integer position : mAdapter.getPreCheckedList()) {
            if (position >= 0 && position < getChildCount()) select(position);
        }
    }

    private void toggle(int position) {
        if (mSelected.contains(position)) {
            // When only one selection is allowed, clicking the selected tag keeps it selected
            // here, whereas the library's TagFlowLayout unselects it.
            if (mMaxSelect != 1) {
                mSelected.remove(position);
                getChildAt(position).setSelected(false);
            }
            return;
        }
        select(position);
    }

    private void select(int position) {
        if (mMaxSelect == 1) {
            for (Integer old : mSelected) getChildAt(old).setSelected(false);
            mSelected.clear();
        } else if (mMaxSelect > 0 && mSelected.size() >= mMaxSelect) {
            return;
        }
        mSelected.add(position);
        getChildAt(position).setSelected(true);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
