/*
 * Syncs a DzBindingRecyclerViewAdapter's item list with the list held by a DzRecyclerViewData,
 * position by position, and returns the adapter. Each call to apply walks the non-null live items
 * in order. Equal items keep the adapter's existing object, different ones replace it, extra live
 * items are appended, and leftover adapter items are dropped after being handed their views. The
 * first call only fills the list; later calls also send range notifications and apply any pending
 * scroll.
 */
package com.syrovia.lib.view.component;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import core.view.list.model.ListItem;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.dzentity.DzFunction;

import java.util.LinkedList;
import java.util.List;

public class ObtainDzRecyclerViewAdapterValue<T extends DzBindingRecyclerViewAdapter> implements DzFunction<Object, T> {

    public final T adapter;
    public final DzRecyclerViewData data;
    /**
     * True until the first apply has run; that call changes the list without notifying the adapter
     * or scrolling.
     */
    public boolean initialApply;
    public ObtainDzRecyclerViewAdapterValue(@NonNull T adapter, @NonNull DzRecyclerViewData data) {
        this.adapter = adapter;
        this.data = data;
        this.initialApply = true;
    }

    @Override
    public T apply(Object parameters) {

        if( null == this.adapter ) {
            Log.e("Obt RclV Adapter", "null == this.adapter, error!");
            return null;
        }

        // A missing live value is replaced by an empty list stored back into data, so an empty
        // source clears the adapter.
        List<ListItem> liveList = data.getValue();
        if( null == liveList ) {
            liveList = new LinkedList<>();
            data.setValue(liveList);
        }

        List<ListItem> self = this.adapter.getItems();

        // Size before any change; it is used below to work out the inserted or removed range.
        int originalAdapterCount = self.size();
        boolean needRefresh = false;
        if( !DzArrays.isCollectionEmpty(liveList) ) {
            // Only non-null live items are counted, so nulls are dropped and later items move up.
            // For example, live [A, null, B] is matched against adapter positions 0 and 1.
            int position = 0;
            List<ListItem> addedItems = null;
            for(int k=0; k<liveList.size(); ++k) {
                ListItem otherItem = liveList.get(k);
                if( null == otherItem ) {
                    continue;
                }

                // When several items are flagged, the position of the last one wins.
                if( otherItem.scrollTarget ) {
                    this.adapter.setScrollPosition(position);
                }

                if( position < self.size() ) {
                    ListItem selfItem = self.get(position);
                    if( null == selfItem ) {
                        if (this.adapter.replaceItemAt(position, otherItem)) {
                            needRefresh = true;
                        }
                    } else {
                        // An item of the same kind and content keeps the adapter's object in
                        // place, and the new item receives that position's current view instead.
                        boolean matched = (
                                selfItem.isSameKind(otherItem)
                        ) && selfItem.isSameContent(otherItem);

                        if( matched ) {

                            View itemView = this.adapter.getItemView(position);
                            otherItem.setItemView(itemView);
                        } else {
                            if (this.adapter.replaceItemAt(position, otherItem)) {
                                needRefresh = true;
                            }
                        }
                    }
                } else {
                    // New items are appended only after the loop, so self.size() stays at the
                    // original count while positions are compared.
                    if( null == addedItems ) {
                        addedItems = new LinkedList<>();
                    }

                    addedItems.add(otherItem);

                    needRefresh = true;
                }

                ++position;
            }

            if( !DzArrays.isCollectionEmpty(addedItems) ) {
                self.addAll(addedItems);
            }

            // Adapter items past the last live item are given their bound views, or null, and are
            // then cut off with subList().clear().
            if( position < self.size() ) {
                for(int k=position; k<self.size(); ++k) {
                    ListItem selfItem = self.get(k);
                    this.adapter.attachItemAt(selfItem, k);
                }

                if( !DzArrays.isCollectionEmpty(self) && (position <= self.size()) ) {
                    if (position < 0) {
                        position = 0;
                    }

                    if (self.size() > position) {
                        self.subList(position, self.size()).clear();
                    }
                }

                needRefresh = true;
            }
        } else if( !DzArrays.isCollectionEmpty(self) ) {
            // An empty live list clears every adapter item after handing each item its bound view.
            for(int k=0; k<self.size(); ++k) {
                ListItem listItem = self.get(k);
                this.adapter.attachItemAt(listItem, k);
            }

            self.clear();

            needRefresh = true;
        }

        // Animations are zeroed before any notification so the changes show at once.
        this.adapter.disableItemAnimations();

        // Only a change in size is notified. Going from 3 to 5 items notifies positions 3 and 4 as
        // inserted and changed; going from 5 to 2 notifies positions 2 to 4 as removed and
        // changed. Equal sizes send no notification.
        if( !initialApply ) {
            if (needRefresh) {
                int currentAdapterCount = self.size();
                if ((originalAdapterCount < 0) || (currentAdapterCount < 0)) {
                    this.adapter.notifyDataSetChanged();
                } else if (currentAdapterCount > originalAdapterCount) {
                    this.adapter.notifyItemRangeInserted(originalAdapterCount, (currentAdapterCount - originalAdapterCount));
                    this.adapter.notifyItemRangeChanged(originalAdapterCount, (currentAdapterCount - originalAdapterCount));
                } else if (currentAdapterCount < originalAdapterCount) {
                    this.adapter.notifyItemRangeRemoved(currentAdapterCount, (originalAdapterCount - currentAdapterCount));
                    this.adapter.notifyItemRangeChanged(currentAdapterCount, (originalAdapterCount - currentAdapterCount));
                }
            }

            adapter.scrollToScrollPosition();
        } else {
            initialApply = false;
        }

        return adapter;
    }
}
