/*
 * Keeps the views of a title bar layout in step with a TitleBarModel, whose twenty LiveData fields
 * are each observed in their own numbered slot. A change to one of those fields only sets that
 * slot's bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears the
 * bits, and re-reads only the LiveData groups whose bits are set. It re-registers their observers
 * and pushes text, image sources and visibilities to the views through DzBindingAdapter and
 * setVisibility. Setting a new view model, or calling invalidateAll, sets a bit that every group
 * mask contains, so the next pass refreshes everything. The visibilities of the group containers
 * are derived from several child visibilities through ObjectUtils.combineVisibility.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import base.common.util.ObjectUtils;

import core.common.layout.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.myshop.R;

/**
 * The view fields and mViewModel used below come from LibLayoutTitleBindingBinding. This class
 * adds the dirty-flag state and the logic that decides which views to update.
 */
public class LibLayoutTitleBindingBindingImpl extends LibLayoutTitleBindingBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps the view with id title_main_ios to index 15, the last of the 16 entries mapBindings
        // fills. That entry reaches the superclass as the fourth view argument, a LinearLayout,
        // and it is the one collected view not cleared with setTag(null) below.
        sViewsWithIds.put(R.id.title_main_ios, 15);
    }

    public LibLayoutTitleBindingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns an array of 16 views. The casts
        // in the private constructor rely on that array's indexes, and sViewsWithIds supplies
        // index 15 by view id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private LibLayoutTitleBindingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 20 passed here is the number of observable slots. It matches cases 0 to 19 in
        // onFieldChange and the slot ids given to updateLiveDataRegistration. Each cast must match
        // the view type found at that array index, or construction throws ClassCastException.
        super(bindingComponent, root, 20
            , (com.syrovia.view.ios.IOSImageView) bindings[3]
            , (com.syrovia.view.ios.IOSTextView) bindings[4]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[1]
            , (com.syrovia.view.ios.IOSImageView) bindings[2]
            , (com.syrovia.view.DzTextView) bindings[14]
            , (com.syrovia.view.ios.IOSImageView) bindings[12]
            , (com.syrovia.view.ios.IOSImageView) bindings[9]
            , (com.syrovia.view.ios.IOSImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (com.syrovia.view.ios.IOSTextView) bindings[13]
            , (com.syrovia.view.ios.IOSTextView) bindings[10]
            , (com.syrovia.view.ios.IOSTextView) bindings[7]
            );
        // Clears the tag on each of the fifteen views collected into the bindings array before
        // setRootTag attaches this binding to root.
        this.leftIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.title.setTag(null);
        this.leftContainer.setTag(null);
        this.rightIcon.setTag(null);
        this.titleView.setTag(null);
        this.leftAction.setTag(null);
        this.rightAction.setTag(null);
        this.moreIcon.setTag(null);
        this.leftGroup.setTag(null);
        this.centerGroup.setTag(null);
        this.rightGroup.setTag(null);
        this.leftText.setTag(null);
        this.centerText.setTag(null);
        this.rightText.setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests a rebind. The first executeBindings therefore writes
        // every view, using defaults of 0 and null if no view model has been set yet.
        invalidateAll();
    }

    /**
     * Bit 21 (0x200000) is part of every group mask and every setter mask in executeBindings.
     * Assigning it instead of OR-ing therefore loses nothing: the next pass re-reads all twenty
     * LiveData fields and updates every view. requestRebind runs outside the lock.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200000L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set, whether it came from a slot change, a new view
     * model or invalidateAll. executeBindings zeroes the flags, so this returns false after a pass
     * until the next change.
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
     * Only variable id 7 is accepted, and the value is cast to TitleBarModel, so an object of
     * another type under that id throws ClassCastException. Any other id returns false and changes
     * nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewModel((TitleBarModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model first, then sets bit 20 (0x100000). Like bit 21, that bit is in every mask,
     * so the next pass moves all twenty registrations to the new model's fields. Passing null
     * unregisters them and sends null text and sources to the adapters and visibility 0 to each
     * view.
     */
    @Override
    public void setViewModel(@Nullable TitleBarModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Receives the slot number a LiveData was registered under in executeBindings and routes it to
     * that slot's handler, which sets bit 1L << slot. In mDirtyFlags, bits 0 to 19 stand for slots
     * 0 to 19, bit 20 for a new view model and bit 21 for invalidateAll. An unknown slot returns
     * false, so no rebind is requested.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onSlot0Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 1 :
                return onSlot1Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 2 :
                return onSlot2Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 3 :
                return onSlot3Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 4 :
                return onSlot4Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 5 :
                return onSlot5Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 6 :
                return onSlot6Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 7 :
                return onSlot7Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 8 :
                return onSlot8Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 9 :
                return onSlot9Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 10 :
                return onSlot10Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 11 :
                return onSlot11Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 12 :
                return onSlot12Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 13 :
                return onSlot13Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 14 :
                return onSlot14Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 15 :
                return onSlot15Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 16 :
                return onSlot16Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 17 :
                return onSlot17Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 18 :
                return onSlot18Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 19 :
                return onSlot19Changed((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 holds subtitleVisibility. Only a fieldId of 0 sets its bit and returns true; any
     * other fieldId returns false and leaves the flags alone. Every handler below follows the same
     * pattern with its own bit.
     */
    public final boolean onSlot0Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 1 is titleViewVisibility. Its bit 0x2 reaches only the group and setter masked by
     * 0x300002, so just titleView's visibility is re-applied.
     */
    public final boolean onSlot1Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2 is titleText. Its bit 0x4 re-reads the title text and re-runs setText on titleView,
     * and nothing else.
     */
    public final boolean onSlot2Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 3 is leftTextVisibility. Bit 0x8 is in mask 0x300108, so leftGroup's combined
     * visibility is recomputed together with leftText's own visibility.
     */
    public final boolean onSlot3Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot4Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot5Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot6Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot7Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 8 is leftActionVisibility. It shares mask 0x300108 with slot 3, because both feed
     * leftGroup.
     */
    public final boolean onSlot8Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot9Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot10Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot11Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot12Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot13Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 14 is rightActionVisibility. Its bit 0x4000 falls in centerGroup's mask 0x304080, not
     * in rightGroup's mask.
     */
    public final boolean onSlot14Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot15Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 16 is rightIconVisibility. Its bit 0x10000 is part of 0x330001, so a change re-reads
     * all three visibilities that feed leftContainer.
     */
    public final boolean onSlot16Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 17 is leftIconVisibility. Its bit 0x20000 is also in 0x330001 and in leftIcon's setter
     * mask 0x320000.
     */
    public final boolean onSlot17Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20000L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot18Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40000L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSlot19Changed(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> Slot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Each group below is gated by the bits of its slots plus 0x300000 (bits 20 and 21). A new
     * model or a full invalidate therefore recomputes every group, while one slot change
     * recomputes only the groups that contain that slot. Values for skipped groups get 0 or null
     * only so every local is assigned. The setters at the end use the same masks or subsets of
     * them, so those defaults never reach a view.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a change arriving while views are
        // being written sets fresh bits for a later pass instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every group in this pass uses the same model even if setViewModel runs
        // meanwhile. setViewModel's own bit then causes another pass.
        TitleBarModel viewModel = mViewModel;
        int rightIconVisibility;
        int leftIconVisibility;
        int leftContainerVisibility;
        int titleViewVisibility;
        Object titleText;
        int leftActionVisibility;
        Object rightTextText;
        Object moreIconSrc;
        int centerTextVisibility;
        int rightGroupVisibility;
        int leftTextVisibility;
        int leftGroupVisibility;
        int centerGroupVisibility;
        Object centerTextText;
        Object leftIconSrc;
        Object leftTextText;
        int subtitleVisibility;
        int moreIconVisibility;
        int rightTextVisibility;
        Object subtitleTextValue;
        Object leftActionSrc;
        Object rightIconSrc;
        Object rightActionSrc;
        int rightActionVisibility;

        // 0x3fffff covers bits 0 to 21. If none of them is set, every value takes its default and
        // none of the setters below runs.
        if ((dirtyFlags & 0x3fffffL) != 0) {
            // Slots 0, 16 and 17 share one gate because leftContainer depends on all three. For
            // example, a rightIconVisibility change sets 0x10000, which matches 0x330001, so all
            // three values are re-read. Only the rightIcon setter (0x310000) and the leftContainer
            // setter (0x330001) run; the subtitleText setter (0x300001) and the leftIcon setter
            // (0x320000) do not.
            if ((dirtyFlags & 0x330001L) != 0) {
                LiveData viewModelSubtitleVisibility;
                LiveData viewModelRightIconVisibility;
                LiveData viewModelLeftIconVisibility;
                // With no model every LiveData reference is null. The registrations below then
                // drop the observers of any previous model, and the values fall back to null or 0.
                if (viewModel != null) {
                    viewModelSubtitleVisibility = viewModel.subtitleVisibility;
                    viewModelRightIconVisibility = viewModel.rightIconVisibility;
                    viewModelLeftIconVisibility = viewModel.leftIconVisibility;
                } else {
                    viewModelSubtitleVisibility = null;
                    viewModelRightIconVisibility = null;
                    viewModelLeftIconVisibility = null;
                }
                // Re-points each slot at the current model's LiveData. The slot numbers must match
                // the bit each onSlot handler sets, or a change would mark the wrong views dirty.
                updateLiveDataRegistration(0, viewModelSubtitleVisibility);
                updateLiveDataRegistration(16, viewModelRightIconVisibility);
                updateLiveDataRegistration(17, viewModelLeftIconVisibility);
                Integer subtitleVisibilityValue = viewModelSubtitleVisibility != null ? (Integer) viewModelSubtitleVisibility.getValue() : null;
                Integer rightIconVisibilityValue = viewModelRightIconVisibility != null ? (Integer) viewModelRightIconVisibility.getValue() : null;
                Integer leftIconVisibilityValue = viewModelLeftIconVisibility != null ? (Integer) viewModelLeftIconVisibility.getValue() : null;
                // safeUnbox turns a null Integer into 0, which equals View.VISIBLE. An unset
                // visibility LiveData therefore shows the view instead of hiding it.
                subtitleVisibility = ViewDataBinding.safeUnbox(subtitleVisibilityValue);
                rightIconVisibility = ViewDataBinding.safeUnbox(rightIconVisibilityValue);
                leftIconVisibility = ViewDataBinding.safeUnbox(leftIconVisibilityValue);
                // the container's visibility follows the visibilities of its parts
                leftContainerVisibility = ObjectUtils.combineVisibility(new int[]{rightIconVisibility, leftIconVisibility, subtitleVisibility});
            } else {
                subtitleVisibility = 0;
                rightIconVisibility = 0;
                leftIconVisibility = 0;
                leftContainerVisibility = 0;
            }
            if ((dirtyFlags & 0x300002L) != 0) {
                LiveData viewModelTitleViewVisibility;
                if (viewModel != null) {
                    viewModelTitleViewVisibility = viewModel.titleViewVisibility;
                } else {
                    viewModelTitleViewVisibility = null;
                }
                updateLiveDataRegistration(1, viewModelTitleViewVisibility);
                titleViewVisibility = ViewDataBinding.safeUnbox(viewModelTitleViewVisibility != null ? (Integer) viewModelTitleViewVisibility.getValue() : null);
            } else {
                titleViewVisibility = 0;
            }
            if ((dirtyFlags & 0x300004L) != 0) {
                LiveData viewModelTitleText;
                if (viewModel != null) {
                    viewModelTitleText = viewModel.titleText;
                } else {
                    viewModelTitleText = null;
                }
                updateLiveDataRegistration(2, viewModelTitleText);
                // Text and image values stay untyped Objects; how they are applied is left to
                // DzBindingAdapter.setText and setSrc.
                if (viewModelTitleText != null) {
                    titleText = viewModelTitleText.getValue();
                } else {
                    titleText = null;
                }
            } else {
                titleText = null;
            }
            // Slots 3 and 8 share this gate because leftGroup's visibility is combined from
            // leftActionVisibility and then leftTextVisibility.
            if ((dirtyFlags & 0x300108L) != 0) {
                LiveData viewModelLeftTextVisibility;
                LiveData viewModelLeftActionVisibility;
                if (viewModel != null) {
                    viewModelLeftTextVisibility = viewModel.leftTextVisibility;
                    viewModelLeftActionVisibility = viewModel.leftActionVisibility;
                } else {
                    viewModelLeftTextVisibility = null;
                    viewModelLeftActionVisibility = null;
                }
                updateLiveDataRegistration(3, viewModelLeftTextVisibility);
                updateLiveDataRegistration(8, viewModelLeftActionVisibility);
                Integer leftTextVisibilityValue = viewModelLeftTextVisibility != null ? (Integer) viewModelLeftTextVisibility.getValue() : null;
                Integer leftActionVisibilityValue = viewModelLeftActionVisibility != null ? (Integer) viewModelLeftActionVisibility.getValue() : null;
                leftTextVisibility = ViewDataBinding.safeUnbox(leftTextVisibilityValue);
                leftActionVisibility = ViewDataBinding.safeUnbox(leftActionVisibilityValue);
                leftGroupVisibility = ObjectUtils.combineVisibility(new int[]{leftActionVisibility, leftTextVisibility});
            } else {
                leftTextVisibility = 0;
                leftActionVisibility = 0;
                leftGroupVisibility = 0;
            }
            if ((dirtyFlags & 0x300010L) != 0) {
                LiveData viewModelLeftIconSrc;
                if (viewModel != null) {
                    viewModelLeftIconSrc = viewModel.leftIconSrc;
                } else {
                    viewModelLeftIconSrc = null;
                }
                updateLiveDataRegistration(4, viewModelLeftIconSrc);
                if (viewModelLeftIconSrc != null) {
                    leftIconSrc = viewModelLeftIconSrc.getValue();
                } else {
                    leftIconSrc = null;
                }
            } else {
                leftIconSrc = null;
            }
            if ((dirtyFlags & 0x300020L) != 0) {
                LiveData viewModelLeftText;
                if (viewModel != null) {
                    viewModelLeftText = viewModel.leftText;
                } else {
                    viewModelLeftText = null;
                }
                updateLiveDataRegistration(5, viewModelLeftText);
                if (viewModelLeftText != null) {
                    leftTextText = viewModelLeftText.getValue();
                } else {
                    leftTextText = null;
                }
            } else {
                leftTextText = null;
            }
            // Slot 6 (rightTextVisibility) and slot 9 (moreIconVisibility) feed rightGroup. The
            // array passes moreIcon's visibility first, then rightText's.
            if ((dirtyFlags & 0x300240L) != 0) {
                LiveData viewModelRightTextVisibility;
                LiveData viewModelMoreIconVisibility;
                if (viewModel != null) {
                    viewModelRightTextVisibility = viewModel.rightTextVisibility;
                    viewModelMoreIconVisibility = viewModel.moreIconVisibility;
                } else {
                    viewModelMoreIconVisibility = null;
                    viewModelRightTextVisibility = null;
                }
                updateLiveDataRegistration(6, viewModelRightTextVisibility);
                updateLiveDataRegistration(9, viewModelMoreIconVisibility);
                Integer rightTextVisibilityValue = viewModelRightTextVisibility != null ? (Integer) viewModelRightTextVisibility.getValue() : null;
                Integer moreIconVisibilityValue = viewModelMoreIconVisibility != null ? (Integer) viewModelMoreIconVisibility.getValue() : null;
                rightTextVisibility = ViewDataBinding.safeUnbox(rightTextVisibilityValue);
                moreIconVisibility = ViewDataBinding.safeUnbox(moreIconVisibilityValue);
                rightGroupVisibility = ObjectUtils.combineVisibility(new int[]{moreIconVisibility, rightTextVisibility});
            } else {
                moreIconVisibility = 0;
                rightTextVisibility = 0;
                rightGroupVisibility = 0;
            }
            // Slots 7 and 14 feed centerGroup, combining rightActionVisibility with
            // centerTextVisibility. rightAction's visibility therefore also shapes the center
            // container, not the right one.
            if ((dirtyFlags & 0x304080L) != 0) {
                LiveData viewModelCenterTextVisibility;
                LiveData viewModelRightActionVisibility;
                if (viewModel != null) {
                    viewModelCenterTextVisibility = viewModel.centerTextVisibility;
                    viewModelRightActionVisibility = viewModel.rightActionVisibility;
                } else {
                    viewModelRightActionVisibility = null;
                    viewModelCenterTextVisibility = null;
                }
                updateLiveDataRegistration(7, viewModelCenterTextVisibility);
                updateLiveDataRegistration(14, viewModelRightActionVisibility);
                Integer centerTextVisibilityValue = viewModelCenterTextVisibility != null ? (Integer) viewModelCenterTextVisibility.getValue() : null;
                Integer rightActionVisibilityValue = viewModelRightActionVisibility != null ? (Integer) viewModelRightActionVisibility.getValue() : null;
                centerTextVisibility = ViewDataBinding.safeUnbox(centerTextVisibilityValue);
                rightActionVisibility = ViewDataBinding.safeUnbox(rightActionVisibilityValue);
                centerGroupVisibility = ObjectUtils.combineVisibility(new int[]{rightActionVisibility, centerTextVisibility});
            } else {
                centerGroupVisibility = 0;
                rightActionVisibility = 0;
                centerTextVisibility = 0;
            }
            if ((dirtyFlags & 0x300400L) != 0) {
                LiveData viewModelCenterText;
                if (viewModel != null) {
                    viewModelCenterText = viewModel.centerText;
                } else {
                    viewModelCenterText = null;
                }
                updateLiveDataRegistration(10, viewModelCenterText);
                if (viewModelCenterText != null) {
                    centerTextText = viewModelCenterText.getValue();
                } else {
                    centerTextText = null;
                }
            } else {
                centerTextText = null;
            }
            if ((dirtyFlags & 0x300800L) != 0) {
                LiveData viewModelSubtitleText;
                if (viewModel != null) {
                    viewModelSubtitleText = viewModel.subtitleText;
                } else {
                    viewModelSubtitleText = null;
                }
                updateLiveDataRegistration(11, viewModelSubtitleText);
                if (viewModelSubtitleText != null) {
                    subtitleTextValue = viewModelSubtitleText.getValue();
                } else {
                    subtitleTextValue = null;
                }
            } else {
                subtitleTextValue = null;
            }
            if ((dirtyFlags & 0x301000L) != 0) {
                LiveData viewModelLeftActionSrc;
                if (viewModel != null) {
                    viewModelLeftActionSrc = viewModel.leftActionSrc;
                } else {
                    viewModelLeftActionSrc = null;
                }
                updateLiveDataRegistration(12, viewModelLeftActionSrc);
                if (viewModelLeftActionSrc != null) {
                    leftActionSrc = viewModelLeftActionSrc.getValue();
                } else {
                    leftActionSrc = null;
                }
            } else {
                leftActionSrc = null;
            }
            if ((dirtyFlags & 0x302000L) != 0) {
                LiveData viewModelRightIconSrc;
                if (viewModel != null) {
                    viewModelRightIconSrc = viewModel.rightIconSrc;
                } else {
                    viewModelRightIconSrc = null;
                }
                updateLiveDataRegistration(13, viewModelRightIconSrc);
                if (viewModelRightIconSrc != null) {
                    rightIconSrc = viewModelRightIconSrc.getValue();
                } else {
                    rightIconSrc = null;
                }
            } else {
                rightIconSrc = null;
            }
            if ((dirtyFlags & 0x308000L) != 0) {
                LiveData viewModelRightActionSrc;
                if (viewModel != null) {
                    viewModelRightActionSrc = viewModel.rightActionSrc;
                } else {
                    viewModelRightActionSrc = null;
                }
                updateLiveDataRegistration(15, viewModelRightActionSrc);
                if (viewModelRightActionSrc != null) {
                    rightActionSrc = viewModelRightActionSrc.getValue();
                } else {
                    rightActionSrc = null;
                }
            } else {
                rightActionSrc = null;
            }
            // Slots 18 and 19 sit above bit 17, yet their masks 0x340000 and 0x380000 still carry
            // the 0x300000 bits shared by every group.
            if ((dirtyFlags & 0x340000L) != 0) {
                LiveData viewModelMoreIconSrc;
                if (viewModel != null) {
                    viewModelMoreIconSrc = viewModel.moreIconSrc;
                } else {
                    viewModelMoreIconSrc = null;
                }
                updateLiveDataRegistration(18, viewModelMoreIconSrc);
                if (viewModelMoreIconSrc != null) {
                    moreIconSrc = viewModelMoreIconSrc.getValue();
                } else {
                    moreIconSrc = null;
                }
            } else {
                moreIconSrc = null;
            }
            if ((dirtyFlags & 0x380000L) != 0) {
                LiveData viewModelRightText;
                if (viewModel != null) {
                    viewModelRightText = viewModel.rightText;
                } else {
                    viewModelRightText = null;
                }
                updateLiveDataRegistration(19, viewModelRightText);
                if (viewModelRightText != null) {
                    rightTextText = viewModelRightText.getValue();
                } else {
                    rightTextText = null;
                }
            } else {
                rightTextText = null;
            }
        } else {
            // Reached only when no bit in 0x3fffff is set. Every setter mask below lies inside
            // 0x3fffff, so none of these defaults is applied.
            leftIconSrc = null;
            subtitleTextValue = null;
            subtitleVisibility = 0;
            rightIconSrc = null;
            rightIconVisibility = 0;
            leftActionSrc = null;
            titleText = null;
            leftIconVisibility = 0;
            leftContainerVisibility = 0;
            titleViewVisibility = 0;
            rightActionSrc = null;
            leftActionVisibility = 0;
            rightActionVisibility = 0;
            moreIconSrc = null;
            moreIconVisibility = 0;
            leftGroupVisibility = 0;
            centerGroupVisibility = 0;
            rightGroupVisibility = 0;
            leftTextText = null;
            leftTextVisibility = 0;
            centerTextText = null;
            centerTextVisibility = 0;
            rightTextText = null;
            rightTextVisibility = 0;
        }
        // Each view property is written only when the bits of its own inputs, or bit 20 or 21, are
        // set. For example, after titleText (slot 2, 0x4) changes, the only setter that runs is
        // titleView's setText under 0x300004.
        if ((dirtyFlags & 0x300010L) != 0) {
            DzBindingAdapter.setSrc(this.leftIcon, leftIconSrc);
        }
        if ((dirtyFlags & 0x320000L) != 0) {
            this.leftIcon.setVisibility(leftIconVisibility);
        }
        if ((dirtyFlags & 0x300800L) != 0) {
            DzBindingAdapter.setText(this.subtitleText, subtitleTextValue);
        }
        if ((dirtyFlags & 0x300001L) != 0) {
            this.subtitleText.setVisibility(subtitleVisibility);
        }
        // leftContainer uses the whole group mask because its value depends on all three child
        // visibilities, so a change to any one re-applies the combined result.
        if ((dirtyFlags & 0x330001L) != 0) {
            this.leftContainer.setVisibility(leftContainerVisibility);
        }
        if ((dirtyFlags & 0x302000L) != 0) {
            DzBindingAdapter.setSrc(this.rightIcon, rightIconSrc);
        }
        if ((dirtyFlags & 0x310000L) != 0) {
            this.rightIcon.setVisibility(rightIconVisibility);
        }
        if ((dirtyFlags & 0x300004L) != 0) {
            DzBindingAdapter.setText(this.titleView, titleText);
        }
        if ((dirtyFlags & 0x300002L) != 0) {
            this.titleView.setVisibility(titleViewVisibility);
        }
        if ((dirtyFlags & 0x301000L) != 0) {
            DzBindingAdapter.setSrc(this.leftAction, leftActionSrc);
        }
        if ((dirtyFlags & 0x300100L) != 0) {
            this.leftAction.setVisibility(leftActionVisibility);
        }
        if ((dirtyFlags & 0x308000L) != 0) {
            DzBindingAdapter.setSrc(this.rightAction, rightActionSrc);
        }
        if ((dirtyFlags & 0x304000L) != 0) {
            this.rightAction.setVisibility(rightActionVisibility);
        }
        if ((dirtyFlags & 0x340000L) != 0) {
            DzBindingAdapter.setSrc(this.moreIcon, moreIconSrc);
        }
        if ((dirtyFlags & 0x300200L) != 0) {
            this.moreIcon.setVisibility(moreIconVisibility);
        }
        // The group containers reuse their group's combined mask, so a change to either child
        // visibility re-applies the combined value.
        if ((dirtyFlags & 0x300108L) != 0) {
            this.leftGroup.setVisibility(leftGroupVisibility);
        }
        if ((dirtyFlags & 0x304080L) != 0) {
            this.centerGroup.setVisibility(centerGroupVisibility);
        }
        if ((dirtyFlags & 0x300240L) != 0) {
            this.rightGroup.setVisibility(rightGroupVisibility);
        }
        if ((dirtyFlags & 0x300020L) != 0) {
            DzBindingAdapter.setText(this.leftText, leftTextText);
        }
        if ((dirtyFlags & 0x300008L) != 0) {
            this.leftText.setVisibility(leftTextVisibility);
        }
        if ((dirtyFlags & 0x300400L) != 0) {
            DzBindingAdapter.setText(this.centerText, centerTextText);
        }
        if ((dirtyFlags & 0x300080L) != 0) {
            this.centerText.setVisibility(centerTextVisibility);
        }
        // rightText takes its text from slot 19 (0x80000) and its visibility from slot 6 (0x40),
        // so the two update independently.
        if ((dirtyFlags & 0x380000L) != 0) {
            DzBindingAdapter.setText(this.rightText, rightTextText);
        }
        if ((dirtyFlags & 0x300040L) != 0) {
            this.rightText.setVisibility(rightTextVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
