/*
 * Backs a RecyclerView with a list of ListItem objects, where each item supplies its own view type
 * and the data binding variable id it is bound under. onCreateViewHolder treats the view type as a
 * layout resource, inflates it with data binding and wraps it in a FrameLayout holder.
 * onBindViewHolder and onViewRecycled go through bindHolder and unbindHolder, which keep
 * holderMap, a position extra on each holder and checkedStates in step. replaceItem and attachItem
 * hand holder views to items without notifying the view, and a pending scroll position is applied
 * through a weakly held RecyclerView.
 */
package com.syrovia.lib.view.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import base.common.util.ObjectUtils;

import core.view.list.model.ListItem;

import com.syrovia.common.DzArrays;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DzBindingRecyclerViewAdapter extends RecyclerView.Adapter<DzRecyclerViewHolder> {

    /**
     * Maps a position to the holder last bound there. bindHolder adds entries and removeHolder
     * drops them, so getViewHolder returns null for positions with no bound holder.
     */
    public final Map<Integer, DzRecyclerViewHolder> holderMap = new HashMap<>();
    /**
     * Held weakly so the adapter does not keep the RecyclerView alive. It is set by
     * setRecyclerView, which DzRecyclerView.setAdapter calls.
     */
    public WeakReference<RecyclerView> recyclerViewRef = null;
    /**
     * Pending target for scrollToScrollPosition; NO_POSITION, being negative, means there is
     * nothing to scroll to.
     */
    public int scrollPosition = RecyclerView.NO_POSITION;
    /**
     * Exposed directly and edited in place by callers; this class does not report those edits to
     * the RecyclerView.
     */
    public final List<ListItem> items = new LinkedList<>();
    /**
     * Indexed like items. True means bindHolder has set that position's item on a binding and
     * unbindHolder has not cleared it yet. The list grows on demand with false.
     */
    public final List<Boolean> checkedStates = new LinkedList<>();
    /**
     * Takes effect only while the RecyclerView is still reachable and is a DzRecyclerView, which
     * sets every animator duration to zero.
     */
    public void disableItemAnimations() {
        if (null == recyclerViewRef) {
            return;
        }

        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView instanceof DzRecyclerView) {
            ((DzRecyclerView) recyclerView).resetItemAnimations();
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {

        if (null == recyclerView) {
            return;
        }

        // The reference is replaced when none exists or when it points to a different or already
        // collected view, so repeated calls with the same view keep one reference.
        if (null == recyclerViewRef) {
            recyclerViewRef = new WeakReference<>(recyclerView);
        } else if (!ObjectUtils.isEqual(recyclerViewRef.get(), recyclerView)) {
            recyclerViewRef = new WeakReference<>(recyclerView);
        }
    }

    /**
     * Final so view types always come from the items; an out-of-range position or a null item
     * yields -1.
     */
    @Override
    public final int getItemViewType(int position) {
        return getViewTypeAt(position);
    }

    @Override
    @NonNull
    public DzRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context parentContext = null == parent ? null : parent.getContext();
        if (null == parentContext) {
            return null;
        }

        ViewGroup parentView = new FrameLayout(parentContext);
        View view = null;
        // The view type is used as the layout resource id. A negative type, which comes from an
        // out-of-range position or a null item, gets an empty Space instead of an inflated layout.
        int layoutId = getLayoutForViewType(viewType);
        ViewGroup.LayoutParams layoutParams = null;
        if (layoutId < 0) {
            view = new Space(parentContext);
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        } else {
            // Inflating with the FrameLayout as parent but attachToParent false gives the root the
            // layout params declared in its layout, which are read below; the holder constructor
            // adds the root to the wrapper itself.
            ViewDataBinding layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(parentContext),
                    layoutId,
                    parentView,
                    false);
            // Only an AppCompatActivity context gets a lifecycle owner here; bindHolder sets one
            // again from any LifecycleOwner context.
            if (parentContext instanceof AppCompatActivity) {
                layoutBinding.setLifecycleOwner((AppCompatActivity) parentContext);
            }

            view = layoutBinding.getRoot();
            layoutParams = view.getLayoutParams();
        }

        // The wrapper follows the content only in a dimension where the content asks for
        // MATCH_PARENT; fixed sizes and WRAP_CONTENT both become WRAP_CONTENT. Content sized
        // MATCH_PARENT by 120px gives a wrapper of MATCH_PARENT by WRAP_CONTENT.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (null != layoutParams) {
            if (ViewGroup.LayoutParams.MATCH_PARENT == layoutParams.width)
                width = ViewGroup.LayoutParams.MATCH_PARENT;

            if (ViewGroup.LayoutParams.MATCH_PARENT == layoutParams.height)
                height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        parentView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        return new DzRecyclerViewHolder(parentView, view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull DzRecyclerViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Clears the holder's binding before reuse, so a recycled view no longer shows its old item.
     */
    @Override
    public void onViewRecycled(@NonNull DzRecyclerViewHolder holder) {
        unbindHolderBinding(holder);
    }

    @Override
    public int getItemCount() {
        return DzArrays.isCollectionEmpty( items ) ? 0 : items.size();
    }

    public List<ListItem> getItems() {
        return items;
    }

    /**
     * Removes every holderMap entry whose value equals holder, so one holder is never listed under
     * two positions. Returns true if at least one entry was removed.
     */
    public boolean removeHolder(DzRecyclerViewHolder holder) {
        boolean result = false;
        if (!DzArrays.isMapEmpty(holderMap) && holderMap.containsValue(holder)) {
            Set<Map.Entry<Integer, DzRecyclerViewHolder>> entrySet = holderMap.entrySet();
            if (!DzArrays.isCollectionEmpty(entrySet)) {
                // Keys are collected first and removed afterwards, because removing from a HashMap
                // while iterating its entry set throws ConcurrentModificationException.
                List<Object> deletedKeyValues = new LinkedList<>();
                for (Map.Entry<Integer, DzRecyclerViewHolder> entry : entrySet) {
                    if ((null != entry) && ObjectUtils.isEqual(entry.getValue(), holder)) {
                        deletedKeyValues.add(entry.getKey());
                    }
                }

                if (!DzArrays.isCollectionEmpty(deletedKeyValues)) {
                    for (Object obj : deletedKeyValues) {
                        if (null != obj) {
                            holderMap.remove(obj);
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Order matters here: unbindHolder reads the position extra, so the extra is removed only
     * after unbindHolder has run. The method always returns true.
     */
    public boolean releaseHolder(DzRecyclerViewHolder holder) {
        if (null != holder) {
            unbindHolder(holder);
            removeHolder(holder);

            holder.removeExtra(DzRecyclerViewHolder.ViewPositionKey);
        }

        return true;
    }

    /**
     * Runs releaseHolder first, then unbinds the content binding so it stops reflecting its data.
     */
    public void unbindHolderBinding(DzRecyclerViewHolder holder) {
        releaseHolder(holder);

        if (null != holder) {
            ViewDataBinding binding = DataBindingUtil.findBinding(holder.contentView);
            if (null != binding) {
                binding.unbind();
            }
        }
    }

    /**
     * Uses the position that bindHolder recorded and falls back to getAdapterPosition when none is
     * stored. It does nothing unless that position is marked bound in checkedStates, so a second
     * call for the same holder has no effect.
     */
    public void unbindHolder(DzRecyclerViewHolder holder) {

        ViewDataBinding binding = null;
        int position = RecyclerView.NO_POSITION;
        if (null != holder) {

            binding = DataBindingUtil.findBinding(holder.contentView);

            Object host = holder.getExtra(DzRecyclerViewHolder.ViewPositionKey);
            if (host instanceof Integer) {
                position = (int) host;
            } else {
                position = holder.getAdapterPosition();
            }
        }

        if ((position < 0) || (null == binding)) {
            return;
        }

        if (!isCheckedAt(position)) {
            return;
        }

        binding.setLifecycleOwner(null);

        // getLayoutIdAt returns the item's binding variable id, and that variable is cleared to
        // null. The holder's item and the checked state are reset only when the id is not
        // negative.
        int itemViewType = getItemViewType(position);
        int layoutId = getLayoutIdAt(position, itemViewType);
        if (layoutId >= 0) {
            binding.setVariable(layoutId, null);
            holder.setItem(null);

            setCheckedAt(position, false);
        }
    }

    public void bindHolder(DzRecyclerViewHolder holder, int position) {
        bindHolder(holder, position, false);
    }

    /**
     * With ifChecked true, a position already marked bound is skipped, so its item is not set
     * again.
     */
    public void bindHolder(DzRecyclerViewHolder holder, int position, boolean ifChecked) {

        if (ifChecked && isCheckedAt(position)) {
            return;
        }

        if (null == holder) {
            return;
        }

        // The holder's old position is dropped before the new one is recorded, so holderMap keeps
        // one entry per holder. The new position is recorded even when the checks below return
        // early.
        removeHolder(holder);

        holder.putExtra(DzRecyclerViewHolder.ViewPositionKey, position);
        holderMap.put(position, holder);

        ViewDataBinding binding = DataBindingUtil.findBinding(holder.contentView);
        // Nothing is bound when there is no binding (a Space placeholder, for example), when the
        // position is negative or when it lies past the end of items.
        if ((null == binding) || (position < 0) || DzArrays.isCollectionEmpty(items) || (items.size() <= position)) {
            return;
        }

        ListItem item = items.get(position);
        if (null == item) {
            return;
        }

        int layoutId = getLayoutIdAt(position, getItemViewType(position));
        if (layoutId < 0) {
            return;
        }

        // The lifecycle owner is taken from the item view's context and given to both the binding
        // and the item. This happens even when the same item is already bound.
        LifecycleOwner lifecycleOwner = null;
        Context context = holder.itemView.getContext();
        if (context instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) context;
        }
        if (null != lifecycleOwner) {
            binding.setLifecycleOwner(lifecycleOwner);
            item.setLifecycleOwner(lifecycleOwner);
        }

        // When the same instance is already on this holder, setVariable is skipped and the checked
        // state is left as it was.
        if (holder.isItem(item)) {
            return;
        }

        binding.setVariable(layoutId, item);
        holder.setItem(item);

        setCheckedAt(position, true);
    }

    /**
     * Positions beyond the list are padded with false before reading. With 2 entries, a query for
     * position 4 adds three false values and returns false. A negative position returns false
     * without growing the list.
     */
    public boolean isCheckedAt(int position) {
        if (position < 0) {
            return false;
        }

        while (checkedStates.size() <= position) {
            checkedStates.add(false);
        }

        return checkedStates.get(position);
    }

    /**
     * Pads the list the same way as isCheckedAt, then stores the value. Returns false only for a
     * negative position.
     */
    public boolean setCheckedAt(int position, boolean checked) {
        if (position < 0) {
            return false;
        }

        while (checkedStates.size() <= position) {
            checkedStates.add(false);
        }

        checkedStates.set(position, checked);
        return true;
    }

    /**
     * Identity mapping: a view type is the layout resource id that onCreateViewHolder inflates.
     */
    public final int getLayoutForViewType(int viewType) {
        return viewType;
    }

    public int getViewTypeAt(int position) {
        if ((position < 0) || DzArrays.isCollectionEmpty(items) || (position >= items.size())) {
            return -1;
        }

        ListItem item = items.get(position);
        if (null == item) {
            return -1;
        } else {
            return item.getViewType(position);
        }
    }

    /**
     * Returns the item's getVariableId, which the bind and unbind methods pass to setVariable as
     * the data binding variable id. Returns -1 for an out-of-range position or a null item.
     */
    public int getLayoutIdAt(int position, int viewType) {
        if ((position < 0) || DzArrays.isCollectionEmpty(items) || (items.size() <= position)) {
            return -1;
        }

        ListItem item = items.get(position);
        if (null == item) {
            return -1;
        } else {
            return item.getVariableId(position, viewType);
        }
    }

    public boolean replaceItemAt(int position, ListItem

            item) {
        return replaceItem(position, item);
    }

    public DzRecyclerViewHolder getViewHolder(int position) {
        return holderMap.get(position);
    }

    public View getItemView(int position) {
        RecyclerView.ViewHolder holder = getViewHolder(position);
        return null == holder ? null : holder.itemView;
    }

    public void setScrollPosition(int position) {
        scrollPosition = position;
    }

    public void resetScrollPosition() {
        setScrollPosition(RecyclerView.NO_POSITION);
    }

    /**
     * Scrolls only through a DzLinearClickScrollLayoutManager, which uses its speed factor of 100.
     * The pending position is cleared whenever one was set, even if no scroll could start.
     */
    public void scrollToScrollPosition() {
        if (scrollPosition >= 0) {
            if (null != recyclerViewRef) {
                RecyclerView recyclerView = recyclerViewRef.get();
                if (null != recyclerView) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof DzLinearClickScrollLayoutManager) {
                        manager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), scrollPosition);
                    }
                }
            }

            resetScrollPosition();
        }
    }

    /**
     * Looks up the current item and the bound holder at position. An out-of-range position gives a
     * null current item, and replaceItemInHolder then returns false.
     */
    public boolean replaceItem(int position, ListItem item) {
        ListItem matched = DzArrays.isCollectionEmpty(items) || (position < 0) || (position >= items.size()) ? null : items.get(position);
        DzRecyclerViewHolder viewHolder = getViewHolder(position);
        return replaceItemInHolder(viewHolder, matched, position, item);
    }

    /**
     * Before the slot is overwritten, the outgoing item is given the holder's item view, or null
     * when no holder is bound there. Nothing is notified; the caller must report the change.
     */
    public boolean replaceItemInHolder(DzRecyclerViewHolder holder, ListItem matched, int position, ListItem

            item) {
        if (DzArrays.isCollectionEmpty(items)
                || (position < 0)
                || (position >= items.size())) {
            return false;
        }

        if (null != matched) {
            matched.setItemView(null == holder ? null : holder.itemView);
        }

        items.set(position, item);

        return true;
    }

    /**
     * Gives the item the view of the holder bound at position, or null when none is bound. Always
     * returns true.
     */
    public boolean attachItemAt(ListItem item, int position) {
        DzRecyclerViewHolder viewHolder = getViewHolder(position);
        return attachItem(viewHolder, item);
    }

    public boolean attachItem(DzRecyclerViewHolder holder, ListItem

            item) {
        return attachItemView(item, null == holder ? null : holder.itemView);
    }

    public boolean attachItemView(ListItem item, View view) {
        if (null != item) {
            item.setItemView(view);
        }

        return true;
    }
}
