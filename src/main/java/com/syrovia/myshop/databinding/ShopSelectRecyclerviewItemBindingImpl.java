/*
 * Binds one ShopSelectRecord to a row with a title, a subtitle, a view whose visibility follows
 * the record and a click handler on the root. setItem and the three LiveData callbacks only set
 * bits in mDirtyFlags and request a rebind. executeBindings takes and clears the bits under the
 * lock, re-registers observers on visibility, title and subtitle, and updates only the views whose
 * group is set. Bit 0x8 marks a new record and 0x10 a full refresh, both part of every group mask.
 * Clicks go to the record's params when present, otherwise to the record.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.core.shop.ui.select.ShopSelectParams;
import app.core.shop.ui.list.item.ShopSelectRecord;

public class ShopSelectRecyclerviewItemBindingImpl extends ShopSelectRecyclerviewItemBinding  {

    /**
     * Null because the row includes no other layouts.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because views are reached by binding index, not by id.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * Shows the current value of item.title.
     */
    @NonNull
    public final com.syrovia.view.DzTextView mboundView2;
    /**
     * Shows the current value of item.subtitle.
     */
    @NonNull
    public final com.syrovia.view.DzTextView mboundView3;
    /**
     * Its visibility follows item.visibility.
     */
    @NonNull
    public final android.view.View mboundView4;
    // listeners
    public OnClickListenerImpl mItemItemClickListener;

    /**
     * Four views are mapped from the root, indexes 0 to 3.
     */
    public ShopSelectRecyclerviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * Three observer slots are requested, one each for visibility, title and subtitle; the four
     * mapped views are kept from array slots 0 to 3 with their tags cleared.
     */
    private ShopSelectRecyclerviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.syrovia.view.DzTextView) bindings[1];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.syrovia.view.DzTextView) bindings[2];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.view.View) bindings[3];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x10 alone; every group mask includes 0x10, so the next pass
     * rebinds every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit remains, including the all-ones start value before the first bind.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 9 is accepted and routed to setItem; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (9 == variableId) {
            setItem((ShopSelectRecord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 is in every group mask; a null record clears both texts, removes the click listener
     * and sets visibility to 0.
     */
    public void setItem(@Nullable ShopSelectRecord Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * Slots 0 to 2 are visibility, title and subtitle and must match updateLiveDataRegistration in
     * executeBindings.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onVisibilityChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer>) object, fieldId);
            case 1 :
                return onTitleChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String>) object, fieldId);
            case 2 :
                return onSubtitleChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts as dirty; bit 0x1 matches only 0x19, so only mboundView4 visibility
     * changes.
     */
    public final boolean onVisibilityChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 matches only 0x1a, refreshing mboundView2.
     */
    public final boolean onTitleChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 matches only 0x1c, refreshing mboundView3.
     */
    public final boolean onSubtitleChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits are copied and cleared under the lock so changes during the bind are kept for the next
     * pass; each group re-registers its observer, reads the value and writes only to its view.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShopSelectRecord item = mItem;
        int itemVisibilityGetValueInt1 = 0;
        java.lang.String itemTitleGetValue = null;
        OnClickListenerImpl itemItemClickListener = null;
        java.lang.String itemSubtitleGetValue = null;

        // 0x1f covers all five bits; with none set nothing below runs.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                LiveData<?> itemVisibility1 = null;
                if (item != null) {
                    // read item.visibility
                    itemVisibility1 = item.visibility;
                }
                updateLiveDataRegistration(0, itemVisibility1);
                java.lang.Integer itemVisibilityGetValue = null;
                if (itemVisibility1 != null) {
                    // read item.visibility.value
                    itemVisibilityGetValue = (java.lang.Integer) itemVisibility1.getValue();
                }
                // safeUnbox turns null into 0, which equals View.VISIBLE, so a missing record or
                // empty visibility leaves mboundView4 shown.
                itemVisibilityGetValueInt1 = ViewDataBinding.safeUnbox(itemVisibilityGetValue);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                LiveData<?> itemTitle = null;
                if (item != null) {
                    // read item.title
                    itemTitle = item.title;
                }
                updateLiveDataRegistration(1, itemTitle);
                if (itemTitle != null) {
                    // read item.title.value
                    itemTitleGetValue = (java.lang.String) itemTitle.getValue();
                }
            }
            // With a null record the listener local stays null, so the root's listener is removed.
            if ((dirtyFlags & 0x18L) != 0 && item != null) {
                itemItemClickListener = mItemItemClickListener;
                if (itemItemClickListener == null) {
                    itemItemClickListener = new OnClickListenerImpl();
                    mItemItemClickListener = itemItemClickListener;
                }
                itemItemClickListener.value = item;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                LiveData<?> itemSubtitle = null;
                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.subtitle;
                }
                updateLiveDataRegistration(2, itemSubtitle);
                if (itemSubtitle != null) {
                    // read item.subtitle.value
                    itemSubtitleGetValue = (java.lang.String) itemSubtitle.getValue();
                }
            }
        }

        // 0x18 is the new-record and full-refresh bits; field changes leave the listener as it is.
        if ((dirtyFlags & 0x18L) != 0) {
            this.mboundView0.setOnClickListener(itemItemClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemTitleGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemSubtitleGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The int goes straight to setVisibility, which takes View.VISIBLE, INVISIBLE or GONE.
            this.mboundView4.setVisibility(itemVisibilityGetValueInt1);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Set by executeBindings for a non-null record; params is read at click time, so params
         * assigned after binding still take effect.
         */
        public ShopSelectRecord value;
        @Override
        public void onClick(android.view.View arg0) {
            // the record's own params handle the click when set, otherwise the record does
            ShopSelectParams params = this.value.params;
            if(params != null) {
                params.onItemClick(arg0, this.value);
            } else {
                this.value.onItemClick(arg0);
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.visibility
        flag 1 (0x2L): item.title
        flag 2 (0x4L): item.subtitle
        flag 3 (0x8L): item
        flag 4 (0x10L): null
    flag mapping end*/
}
