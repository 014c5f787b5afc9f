/*
 * Binds an ImageModifierItemViewModel to a FrameLayout root and four child views: three
 * IOSImageViews and an inner FrameLayout. Each of the sixteen LiveData fields it reads owns one
 * bit of mDirtyFlags, as do a new view model (bit 16) and invalidateAll (bit 17). LiveData
 * observers reach onFieldChange, which sets bits, while setViewModel and invalidateAll set bits
 * and request a rebind. executeBindings later takes the bits, reads and re-registers only the
 * dirty LiveData, and pushes the values to the views through DzBindingAdapter or direct setters.
 * Click listeners are cached objects that point at the current view model.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.common.shop.model.GoodsInfo;
import app.common.shop.viewmodel.item.ImageModifierItemViewModel;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.view.ios.IOSImageView;

/**
 * All reads and writes of mDirtyFlags happen inside synchronized(this), so bits set by change
 * callbacks are not lost while executeBindings takes and clears them.
 */
public class LibLayoutItemImageModifierBindingBindingImpl extends LibLayoutItemImageModifierBindingBinding  {

    /**
     * Both tables stay null, so mapBindings gets no included-layout table and no id table, and the
     * five views come only from the array it fills.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final com.syrovia.view.ios.IOSImageView mboundView1;
    /**
     * Item image: gets the item click listener plus itemWidth, itemHeight, itemBackground,
     * itemVisibility and itemStateChangeable.
     */
    @NonNull
    public final com.syrovia.view.ios.IOSImageView mboundView2;
    /**
     * Inner frame: only its click listener and frameVisibility are bound.
     */
    @NonNull
    public final android.widget.FrameLayout mboundView3;
    /**
     * Icon image: sized by iconWidth and iconHeight, styled by iconBackground and
     * iconStateChangeable, and given no click listener.
     */
    @NonNull
    public final com.syrovia.view.ios.IOSImageView mboundView4;
    // listeners
    public ItemClickListener mViewModelItemClickAndroidViewViewOnClickListener;
    /**
     * These listener fields start null, are created once in executeBindings and then reused, with
     * only their value field repointed at the current view model.
     */
    public ActionClickListener mViewModelActionClickAndroidViewViewOnClickListener;
    public FrameClickListener mViewModelFrameClickAndroidViewViewOnClickListener;

    /**
     * mapBindings collects the five views into an array, with index 0 as the root FrameLayout and
     * 1 to 4 as the child views, and the private constructor unpacks that array.
     */
    public LibLayoutItemImageModifierBindingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LibLayoutItemImageModifierBindingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 16 is the number of LiveData slots, local field ids 0 to 15, which
        // updateLiveDataRegistration and onFieldChange share.
        super(bindingComponent, root, 16
            , (android.widget.FrameLayout) bindings[0]
            );
        // Each collected view has its tag cleared, and setRootTag then puts this binding on the
        // root so the binding can be looked up from that view.
        this.frameContainer.setTag(null);
        this.mboundView1 = (com.syrovia.view.ios.IOSImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.syrovia.view.ios.IOSImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.syrovia.view.ios.IOSImageView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view, even before any
        // view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, and it replaces the all-ones starting value.
                // Bit 17 (0x20000) on its own passes every mask in executeBindings, because each
                // mask contains 0x30000.
                mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any field change, new view model or invalidateAll until executeBindings
            // clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 23 is accepted, the same id setViewModel passes to
        // notifyPropertyChanged. Any other id returns false and changes nothing, and a non-null
        // value of another type fails the cast with ClassCastException.
        if (23 == variableId) {
            setViewModel((ImageModifierItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ImageModifierItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 16 (0x10000) is part of every executeBindings mask, so a new or null view model
            // rebinds every view and re-registers all sixteen LiveData observers.
            mDirtyFlags |= 0x10000L;
        }
        // The binding's own property change is announced first, and then the rebind is scheduled.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings
        // (0 to 15), and each case sets the dirty bit with that same number; unknown slots return
        // false.
        switch (localFieldId) {
            case 0 :
                return onBit0Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 1 :
                return onBit1Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, GoodsInfo>) object, fieldId);
            case 2 :
                return onBit2Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Boolean>) object, fieldId);
            case 3 :
                return onBit3Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 4 :
                return onBit4Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 5 :
                return onBit5Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 6 :
                return onBit6Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Boolean>) object, fieldId);
            case 7 :
                return onBit7Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 8 :
                return onBit8Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 9 :
                return onBit9Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 10 :
                return onBit10Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 11 :
                return onBit11Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 12 :
                return onBit12Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 13 :
                return onBit13Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Boolean>) object, fieldId);
            case 14 :
                return onBit14Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 15 :
                return onBit15Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
        }
        return false;
    }
    /**
     * Every onBitN handler follows this pattern: only fieldId 0, which the LiveData observer
     * passes on a value change, sets bit N (here 0x1, iconBackground) and returns true so a rebind
     * is requested; any other fieldId leaves the flags alone.
     */
    public final boolean onBit0Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> dBit0, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 (0x2) belongs only to the 0x30022 group, so a new GoodsInfo reruns setImage together
     * with the current actionImage value.
     */
    public final boolean onBit1Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, GoodsInfo> dBit1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit2Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Boolean> dBit2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit3Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> dBit3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit4Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> dBit4, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 (0x20) shares the 0x30022 group with bit 1, so a change to either LiveData re-reads
     * both.
     */
    public final boolean onBit5Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> dBit5, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit6Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Boolean> dBit6, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit7Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> dBit7, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit8Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> dBit8, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit9Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> dBit9, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit10Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> dBit10, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit11Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> dBit11, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit12Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> dBit12, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit13Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Boolean> dBit13, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBit14Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> dBit14, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 15 (0x8000) is the highest LiveData bit; together with 0x10000 and 0x20000 it forms the
     * 0x38000 iconWidth mask.
     */
    public final boolean onBit15Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> dBit15, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Works in two phases: it first reads values for each dirty group, then applies them, so
        // each setter runs only when a bit in its own mask is set.
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being updated sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass works on a single view model even if
        // setViewModel runs meanwhile.
        ImageModifierItemViewModel viewModel = mViewModel;
        // Defaults used when the view model or a LiveData is null are null objects, false booleans
        // and 0 ints. Since 0 is View.VISIBLE, a null view model leaves every bound view visible.
        GoodsInfo viewModelActionGoodsInfoValue = null;
        java.lang.Object viewModelActionImageValue = null;
        boolean viewModelActionStateChangeableValue = false;
        java.lang.Object viewModelItemWidthValue = null;
        java.lang.Object viewModelItemHeightValue = null;
        ItemClickListener viewModelItemClickAndroidViewViewOnClickListener = null;
        ActionClickListener viewModelActionClickAndroidViewViewOnClickListener = null;
        java.lang.Object viewModelIconWidthValue = null;
        boolean viewModelIconStateChangeableValue = false;
        java.lang.Object viewModelIconBackgroundValue = null;
        int viewModelFrameVisibilityValue = 0;
        FrameClickListener viewModelFrameClickAndroidViewViewOnClickListener = null;
        java.lang.Object viewModelLayoutHeightValue = null;
        java.lang.Object viewModelIconHeightValue = null;
        java.lang.Object viewModelLayoutBackgroundValue = null;
        java.lang.Object viewModelItemBackgroundValue = null;
        int viewModelActionVisibilityValue = 0;
        boolean viewModelItemStateChangeableValue = false;
        int viewModelItemVisibilityValue = 0;

        // 0x3ffff covers bits 0 to 17, so the reading phase is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x3ffffL) != 0) {
            // Example: an iconBackground change sets 0x1, and 0x1 & 0x30001 is non-zero. No other
            // mask contains bit 0, so only this block and the matching setBackground on
            // mboundView4 run.
            if ((dirtyFlags & 0x30001L) != 0) {
                    LiveData viewModelIconBackground = null;
                    if (viewModel != null) {
                        viewModelIconBackground = viewModel.iconBackground;
                    }
                    // Registration runs even with a null LiveData, so switching to a view model
                    // without one drops the old observer in slot 0.
                    updateLiveDataRegistration(0, viewModelIconBackground);
                    if (viewModelIconBackground != null) {
                        viewModelIconBackgroundValue = viewModelIconBackground.getValue();
                    }
            }
            if ((dirtyFlags & 0x30022L) != 0) {
                    LiveData viewModelActionGoodsInfo = null;
                    LiveData viewModelActionImage = null;
                    if (viewModel != null) {
                        viewModelActionGoodsInfo = viewModel.actionGoodsInfo;
                        viewModelActionImage = viewModel.actionImage;
                    }
                    // Both LiveData are re-registered together because a single setImage call
                    // needs both values; slots 1 and 5 map to bits 0x2 and 0x20.
                    updateLiveDataRegistration(1, viewModelActionGoodsInfo);
                    updateLiveDataRegistration(5, viewModelActionImage);
                    if (viewModelActionGoodsInfo != null) {
                        viewModelActionGoodsInfoValue = (GoodsInfo) viewModelActionGoodsInfo.getValue();
                    }
                    if (viewModelActionImage != null) {
                        viewModelActionImageValue = viewModelActionImage.getValue();
                    }
            }
            if ((dirtyFlags & 0x30004L) != 0) {
                    LiveData viewModelActionStateChangeable = null;
                    if (viewModel != null) {
                        viewModelActionStateChangeable = viewModel.actionStateChangeable;
                    }
                    updateLiveDataRegistration(2, viewModelActionStateChangeable);
                    // safeUnbox turns a null Boolean, or a missing LiveData, into false.
                    viewModelActionStateChangeableValue = ViewDataBinding.safeUnbox(viewModelActionStateChangeable != null ? (java.lang.Boolean) viewModelActionStateChangeable.getValue() : null);
            }
            if ((dirtyFlags & 0x30008L) != 0) {
                    LiveData viewModelItemWidth = null;
                    if (viewModel != null) {
                        viewModelItemWidth = viewModel.itemWidth;
                    }
                    updateLiveDataRegistration(3, viewModelItemWidth);
                    if (viewModelItemWidth != null) {
                        viewModelItemWidthValue = viewModelItemWidth.getValue();
                    }
            }
            if ((dirtyFlags & 0x30010L) != 0) {
                    LiveData viewModelItemHeight = null;
                    if (viewModel != null) {
                        viewModelItemHeight = viewModel.itemHeight;
                    }
                    updateLiveDataRegistration(4, viewModelItemHeight);
                    if (viewModelItemHeight != null) {
                        viewModelItemHeightValue = viewModelItemHeight.getValue();
                    }
            }
            // Listeners are set up only for a non-null view model. With a null one they stay null,
            // and the setOnClickListener calls below then clear any earlier listener.
            if ((dirtyFlags & 0x30000L) != 0 && viewModel != null) {
                    viewModelItemClickAndroidViewViewOnClickListener = mViewModelItemClickAndroidViewViewOnClickListener;
                    // Created on first use and then kept, so later passes only repoint value at
                    // the current view model.
                    if (viewModelItemClickAndroidViewViewOnClickListener == null) {
                        viewModelItemClickAndroidViewViewOnClickListener = new ItemClickListener();
                        mViewModelItemClickAndroidViewViewOnClickListener = viewModelItemClickAndroidViewViewOnClickListener;
                    }
                    viewModelItemClickAndroidViewViewOnClickListener.value = viewModel;
                    viewModelActionClickAndroidViewViewOnClickListener = mViewModelActionClickAndroidViewViewOnClickListener;
                    if (viewModelActionClickAndroidViewViewOnClickListener == null) {
                        viewModelActionClickAndroidViewViewOnClickListener = new ActionClickListener();
                        mViewModelActionClickAndroidViewViewOnClickListener = viewModelActionClickAndroidViewViewOnClickListener;
                    }
                    viewModelActionClickAndroidViewViewOnClickListener.value = viewModel;
                    viewModelFrameClickAndroidViewViewOnClickListener = mViewModelFrameClickAndroidViewViewOnClickListener;
                    if (viewModelFrameClickAndroidViewViewOnClickListener == null) {
                        viewModelFrameClickAndroidViewViewOnClickListener = new FrameClickListener();
                        mViewModelFrameClickAndroidViewViewOnClickListener = viewModelFrameClickAndroidViewViewOnClickListener;
                    }
                    viewModelFrameClickAndroidViewViewOnClickListener.value = viewModel;
            }
            if ((dirtyFlags & 0x30040L) != 0) {
                    LiveData viewModelIconStateChangeable = null;
                    if (viewModel != null) {
                        viewModelIconStateChangeable = viewModel.iconStateChangeable;
                    }
                    updateLiveDataRegistration(6, viewModelIconStateChangeable);
                    viewModelIconStateChangeableValue = ViewDataBinding.safeUnbox(viewModelIconStateChangeable != null ? (java.lang.Boolean) viewModelIconStateChangeable.getValue() : null);
            }
            if ((dirtyFlags & 0x30080L) != 0) {
                    LiveData viewModelFrameVisibility = null;
                    if (viewModel != null) {
                        viewModelFrameVisibility = viewModel.frameVisibility;
                    }
                    updateLiveDataRegistration(7, viewModelFrameVisibility);
                    // A null Integer becomes 0 through safeUnbox.
                    viewModelFrameVisibilityValue = ViewDataBinding.safeUnbox(viewModelFrameVisibility != null ? (java.lang.Integer) viewModelFrameVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x30100L) != 0) {
                    LiveData viewModelLayoutHeight = null;
                    if (viewModel != null) {
                        viewModelLayoutHeight = viewModel.layoutHeight;
                    }
                    updateLiveDataRegistration(8, viewModelLayoutHeight);
                    if (viewModelLayoutHeight != null) {
                        viewModelLayoutHeightValue = viewModelLayoutHeight.getValue();
                    }
            }
            if ((dirtyFlags & 0x30200L) != 0) {
                    LiveData viewModelIconHeight = null;
                    if (viewModel != null) {
                        viewModelIconHeight = viewModel.iconHeight;
                    }
                    updateLiveDataRegistration(9, viewModelIconHeight);
                    if (viewModelIconHeight != null) {
                        viewModelIconHeightValue = viewModelIconHeight.getValue();
                    }
            }
            if ((dirtyFlags & 0x30400L) != 0) {
                    LiveData viewModelLayoutBackground = null;
                    if (viewModel != null) {
                        viewModelLayoutBackground = viewModel.layoutBackground;
                    }
                    updateLiveDataRegistration(10, viewModelLayoutBackground);
                    if (viewModelLayoutBackground != null) {
                        viewModelLayoutBackgroundValue = viewModelLayoutBackground.getValue();
                    }
            }
            if ((dirtyFlags & 0x30800L) != 0) {
                    LiveData viewModelItemBackground = null;
                    if (viewModel != null) {
                        viewModelItemBackground = viewModel.itemBackground;
                    }
                    updateLiveDataRegistration(11, viewModelItemBackground);
                    if (viewModelItemBackground != null) {
                        viewModelItemBackgroundValue = viewModelItemBackground.getValue();
                    }
            }
            if ((dirtyFlags & 0x31000L) != 0) {
                    LiveData viewModelActionVisibility = null;
                    if (viewModel != null) {
                        viewModelActionVisibility = viewModel.actionVisibility;
                    }
                    updateLiveDataRegistration(12, viewModelActionVisibility);
                    viewModelActionVisibilityValue = ViewDataBinding.safeUnbox(viewModelActionVisibility != null ? (java.lang.Integer) viewModelActionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x32000L) != 0) {
                    LiveData viewModelItemStateChangeable = null;
                    if (viewModel != null) {
                        viewModelItemStateChangeable = viewModel.itemStateChangeable;
                    }
                    updateLiveDataRegistration(13, viewModelItemStateChangeable);
                    viewModelItemStateChangeableValue = ViewDataBinding.safeUnbox(viewModelItemStateChangeable != null ? (java.lang.Boolean) viewModelItemStateChangeable.getValue() : null);
            }
            if ((dirtyFlags & 0x34000L) != 0) {
                    LiveData viewModelItemVisibility = null;
                    if (viewModel != null) {
                        viewModelItemVisibility = viewModel.itemVisibility;
                    }
                    updateLiveDataRegistration(14, viewModelItemVisibility);
                    viewModelItemVisibilityValue = ViewDataBinding.safeUnbox(viewModelItemVisibility != null ? (java.lang.Integer) viewModelItemVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x38000L) != 0) {
                    LiveData viewModelIconWidth = null;
                    if (viewModel != null) {
                        viewModelIconWidth = viewModel.iconWidth;
                    }
                    updateLiveDataRegistration(15, viewModelIconWidth);
                    if (viewModelIconWidth != null) {
                        viewModelIconWidthValue = viewModelIconWidth.getValue();
                    }
            }
        }
        // Second phase: each setter is guarded by the same mask as the read that produced its
        // value. A value left at its default because its group was not dirty is therefore never
        // applied.
        if ((dirtyFlags & 0x30100L) != 0) {
            DzBindingAdapter.setLayoutHeight(this.frameContainer, viewModelLayoutHeightValue);
        }
        if ((dirtyFlags & 0x30400L) != 0) {
            DzBindingAdapter.setBackground(this.frameContainer, viewModelLayoutBackgroundValue);
        }
        // Runs whenever bit 16 or 17 is set, even with a null view model, which is how null
        // listeners get passed through.
        if ((dirtyFlags & 0x30000L) != 0) {
            // Wiring: mboundView1 takes the action listener, mboundView2 the item listener and
            // mboundView3 the frame listener.
            this.mboundView1.setOnClickListener(viewModelActionClickAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(viewModelItemClickAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(viewModelFrameClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x31000L) != 0) {
            this.mboundView1.setVisibility(viewModelActionVisibilityValue);
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            this.mboundView1.setDrawableStateChangeable(viewModelActionStateChangeableValue);
        }
        if ((dirtyFlags & 0x30022L) != 0) {
            // The image depends on two sources, actionImage and actionGoodsInfo, which reach
            // DzBindingAdapter.setImage in one call.
            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setImage(this.mboundView1, viewModelActionImageValue, viewModelActionGoodsInfoValue);
        }
        if ((dirtyFlags & 0x30008L) != 0) {
            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setLayoutWidth(this.mboundView2, viewModelItemWidthValue);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setLayoutHeight(this.mboundView2, viewModelItemHeightValue);
        }
        if ((dirtyFlags & 0x30800L) != 0) {
            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setBackground(this.mboundView2, viewModelItemBackgroundValue);
        }
        if ((dirtyFlags & 0x34000L) != 0) {
            this.mboundView2.setVisibility(viewModelItemVisibilityValue);
        }
        if ((dirtyFlags & 0x32000L) != 0) {
            this.mboundView2.setDrawableStateChangeable(viewModelItemStateChangeableValue);
        }
        if ((dirtyFlags & 0x30080L) != 0) {
            this.mboundView3.setVisibility(viewModelFrameVisibilityValue);
        }
        // iconWidth alone has bit 15 in this mask, so only its changes, a new view model or
        // invalidateAll resize the icon's width.
        if ((dirtyFlags & 0x38000L) != 0) {
            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setLayoutWidth(this.mboundView4, viewModelIconWidthValue);
        }
        if ((dirtyFlags & 0x30200L) != 0) {
            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setLayoutHeight(this.mboundView4, viewModelIconHeightValue);
        }
        if ((dirtyFlags & 0x30001L) != 0) {
            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setBackground(this.mboundView4, viewModelIconBackgroundValue);
        }
        if ((dirtyFlags & 0x30040L) != 0) {
            this.mboundView4.setDrawableStateChangeable(viewModelIconStateChangeableValue);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.view.View.OnClickListener{
        /**
         * Set by executeBindings, and the listener is attached only after that pass has pointed it
         * at a non-null view model.
         */
        public ImageModifierItemViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onItemClick(arg0); 
        }
    }
    public static class ActionClickListener implements android.view.View.OnClickListener{
        public ImageModifierItemViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onActionClick(arg0); 
        }
    }
    public static class FrameClickListener implements android.view.View.OnClickListener{
        public ImageModifierItemViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            // Clicks on the inner frame are forwarded to the view model's onItemClick.
            this.value.onItemClick(arg0); 
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.iconBackground
        flag 1 (0x2L): viewModel.actionGoodsInfo
        flag 2 (0x4L): viewModel.actionStateChangeable
        flag 3 (0x8L): viewModel.itemWidth
        flag 4 (0x10L): viewModel.itemHeight
        flag 5 (0x20L): viewModel.actionImage
        flag 6 (0x40L): viewModel.iconStateChangeable
        flag 7 (0x80L): viewModel.frameVisibility
        flag 8 (0x100L): viewModel.layoutHeight
        flag 9 (0x200L): viewModel.iconHeight
        flag 10 (0x400L): viewModel.layoutBackground
        flag 11 (0x800L): viewModel.itemBackground
        flag 12 (0x1000L): viewModel.actionVisibility
        flag 13 (0x2000L): viewModel.itemStateChangeable
        flag 14 (0x4000L): viewModel.itemVisibility
        flag 15 (0x8000L): viewModel.iconWidth
        flag 16 (0x10000L): viewModel
        flag 17 (0x20000L): invalidate all
    flag mapping end*/
}
