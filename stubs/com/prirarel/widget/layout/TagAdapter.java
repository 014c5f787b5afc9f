// Stand-in for FlowLayout's TagAdapter (renamed into this tree as com.prirarel.widget.layout): the
// tags of a TagFlowLayout, the view of each, and which are selected.
package com.prirarel.widget.layout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> mData;
    private final Set<Integer> mSelected = new HashSet<>();
    private Runnable mOnChanged;

    public TagAdapter(List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
    }

    @SafeVarargs
    public TagAdapter(T... data) {
        this(new ArrayList<>(Arrays.asList(data)));
    }

    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... positions) {
        mSelected.clear();
        for (int position : positions) mSelected.add(position);
        notifyDataChanged();
    }

    public Set<Integer> getPreCheckedList() {
        return mSelected;
    }

    public void notifyDataChanged() {
        if (mOnChanged != null) mOnChanged.run();
    }

    void setOnDataChanged(Runnable onChanged) {
        this.mOnChanged = onChanged;
    }
}
