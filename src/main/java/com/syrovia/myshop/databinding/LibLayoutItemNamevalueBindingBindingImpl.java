/*
 * Binds one row layout to a NameValueViewModel through Android data binding, using a long dirty
 * mask as the state shared between the change callbacks and the rebind pass. Setting the view
 * model or calling invalidateAll sets a high bit and schedules a rebind. Each of the 25 observed
 * LiveData slots sets its own low bit when it fires through onFieldChange. executeBindings then
 * takes and clears the mask, re-registers observers for the affected slots, reads their current
 * values and pushes them into the icons, texts and root layout. Two small click listeners hold the
 * current view model and route taps on iconRight and the root layout back to it.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.common.view.form.item.NameValueViewModel;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.myshop.R;
import com.syrovia.view.ios.IOSImageView;
import com.syrovia.view.ios.IOSTextView;

/**
 * Bit layout of dirtyFlags: bits 0 to 24 (0x1 up to 0x1000000) mark one observed LiveData slot
 * each, bit 25 (0x2000000) marks a new view model, and bit 26 (0x4000000) marks a full
 * invalidation. Every block in executeBindings tests its own bit OR'd with 0x6000000, so either
 * high bit refreshes everything.
 */
public class LibLayoutItemNamevalueBindingBindingImpl extends LibLayoutItemNamevalueBindingBinding {

    /**
     * No included sub-layouts, so mapBindings resolves only this layout's own views.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts _sIncludes = null;
    /**
     * Lets mapBindings place the view with id beginLayout in slot 8 of the array it returns, which
     * the private constructor casts to LinearLayout.
     */
    @Nullable
    public static final SparseIntArray _sViewsWithIds = new SparseIntArray();

    static {
        _sViewsWithIds.put(R.id.beginLayout, 8);
    }

    // Listeners
    public ItemToggleListener toggleListener;
    /**
     * Both listeners are created on the first binding pass that has a view model and are reused
     * afterwards; later passes only change the view model they point at.
     */
    public ItemClickForwarder clickListener;

    /**
     * The all-ones start value never reaches executeBindings, because the constructor's
     * invalidateAll overwrites it with 0x4000000. Every other read and write of this field happens
     * inside synchronized(this).
     */
    public long dirtyFlags = -1L;

    /**
     * Asks mapBindings for the 9 views under the inflated root, with beginLayout found through
     * _sViewsWithIds, and passes the array to the private constructor.
     */
    public LibLayoutItemNamevalueBindingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, _sIncludes, _sViewsWithIds));
    }
    private LibLayoutItemNamevalueBindingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 25 is the number of local observable fields, matching registration slots 0 to 24 in
        // executeBindings and the cases in onFieldChange.
        super(bindingComponent, root, 25
            , (LinearLayout) bindings[8]
            , (IOSImageView) bindings[2]
            , (IOSImageView) bindings[1]
            , (IOSImageView) bindings[7]
            , (IOSImageView) bindings[6]
            , (IOSTextView) bindings[3]
            , (IOSTextView) bindings[4]
            , (IOSTextView) bindings[5]
            , (RelativeLayout) bindings[0]
            );
        // Clears the view tags once mapBindings has already placed each view in the bindings
        // array.
        this.iconLeft.setTag(null);
        this.iconRight.setTag(null);
        this.iconTop.setTag(null);
        this.iconBottom.setTag(null);
        this.titleText.setTag(null);
        this.nameText.setTag(null);
        this.valueText.setTag(null);
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so the binding can later be found from that view.
        setRootTag(root);
        // Runs after all views are in place, so the first pass binds every property once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than OR-ing, so pending low bits are dropped; they are not needed
                // because bit 26 alone passes every block's test, e.g. 0x4000000 & 0x6000001 is
                // non-zero.
                dirtyFlags = 0x4000000L;
        }
        // Schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, whether it is one LiveData slot or one of the
            // two high bits.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 11 is the view model's variable id, the same id setViewModel passes to
        // notifyPropertyChanged; any other id is ignored and reported by returning false.
        if (11 == variableId) {
            // The cast is unchecked, so an object that is not a NameValueViewModel under id 11
            // throws ClassCastException.
            setViewModel((NameValueViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable NameValueViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 25 is in the 0x6000000 part of every mask in executeBindings, so a new view
            // model re-reads all 25 LiveData slots, re-registers their observers and re-points
            // both click listeners. A null view model takes the same path and leaves every slot
            // unregistered.
            dirtyFlags |= 0x2000000L;
        }
        // Tells listeners on this binding that property 11 changed before the rebind is scheduled.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings,
        // and each case reaches a handler that sets bit 1 << localFieldId. Go by slot number, not
        // handler name: slot 1, for example, is registered to titleVisibility and handled by
        // onNameTextChanged.
        switch (localFieldId) {
            case 0 :
                return onNameChanged((DzLiveData<Object, Object>) object, fieldId);
            case 1 :
                return onNameTextChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 2 :
                return onValueTextChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 3 :
                return onBeginVisibilityChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 4 :
                return onLabelChanged((DzLiveData<Object, Object>) object, fieldId);
            case 5 :
                return onHeadEnabledChanged((DzLiveData<Object, Boolean>) object, fieldId);
            case 6 :
                return onLabelEnabledChanged((DzLiveData<Object, Boolean>) object, fieldId);
            case 7 :
                return onLabelTextColorChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 8 :
                return onValueEnabledChanged((DzLiveData<Object, Boolean>) object, fieldId);
            case 9 :
                return onTrailingVisibilityChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 10 :
                return onSubtitleChanged((DzLiveData<Object, Object>) object, fieldId);
            case 11 :
                return onSubtitleVisibilityChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 12 :
                return onTrailingEnabledChanged((DzLiveData<Object, Boolean>) object, fieldId);
            case 13 :
                return onGroupVisibilityChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 14 :
                return onGroupTextColorChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 15 :
                return onHeadVisibilityChanged((DzLiveData<Object, Object>) object, fieldId);
            case 16 :
                return onValueColorChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 17 :
                return onBadgeEnabledChanged((DzLiveData<Object, Boolean>) object, fieldId);
            case 18 :
                return onIconEnabledChanged((DzLiveData<Object, Boolean>) object, fieldId);
            case 19 :
                return onHeadValueChanged((DzLiveData<Object, Object>) object, fieldId);
            case 20 :
                return onTrailingChanged((DzLiveData<Object, Object>) object, fieldId);
            case 21 :
                return onBadgeChanged((DzLiveData<Object, Object>) object, fieldId);
            case 22 :
                return onIconChanged((DzLiveData<Object, Object>) object, fieldId);
            // Slots 23 and 24 are dispatched in slot order, while their handlers below appear in
            // the reverse order; onGroupColorChanged sets 0x800000 and onSelectedChanged sets
            // 0x1000000.
            case 23 :
                return onGroupColorChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 24 :
                return onSelectedChanged((DzLiveData<Object, Boolean>) object, fieldId);
        }
        // Returning false tells the base class nothing was invalidated, so no rebind is requested.
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, the whole-value change of its LiveData: it sets one
     * dirty bit under the lock and returns true so the base class schedules a rebind, while any
     * other fieldId returns false and changes nothing. This one serves slot 0 (name), bit 0x1.
     */
    public final boolean onNameChanged(DzLiveData<Object, Object> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, registered to titleVisibility; sets bit 0x2.
     */
    public final boolean onNameTextChanged(DzLiveData<Object, Integer> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, registered to titleTextColor; sets bit 0x4.
     */
    public final boolean onValueTextChanged(DzLiveData<Object, Integer> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, registered to iconTopVisibility; sets bit 0x8.
     */
    public final boolean onBeginVisibilityChanged(DzLiveData<Object, Integer> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, registered to iconLeftImage; sets bit 0x10.
     */
    public final boolean onLabelChanged(DzLiveData<Object, Object> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, registered to iconTopStateChangeable; sets bit 0x20.
     */
    public final boolean onHeadEnabledChanged(DzLiveData<Object, Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, registered to nameStateChangeable; sets bit 0x40.
     */
    public final boolean onLabelEnabledChanged(DzLiveData<Object, Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, registered to nameTextColor; sets bit 0x80.
     */
    public final boolean onLabelTextColorChanged(DzLiveData<Object, Integer> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, registered to iconLeftStateChangeable; sets bit 0x100.
     */
    public final boolean onValueEnabledChanged(DzLiveData<Object, Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, registered to iconRightVisibility; sets bit 0x200.
     */
    public final boolean onTrailingVisibilityChanged(DzLiveData<Object, Integer> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10, registered to iconBottomImage; sets bit 0x400.
     */
    public final boolean onSubtitleChanged(DzLiveData<Object, Object> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11, registered to iconBottomVisibility; sets bit 0x800.
     */
    public final boolean onSubtitleVisibilityChanged(DzLiveData<Object, Integer> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12, registered to iconRightStateChangeable; sets bit 0x1000.
     */
    public final boolean onTrailingEnabledChanged(DzLiveData<Object, Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13, registered to valueTextColor; sets bit 0x2000.
     */
    public final boolean onGroupVisibilityChanged(DzLiveData<Object, Integer> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14, registered to iconLeftVisibility; sets bit 0x4000.
     */
    public final boolean onGroupTextColorChanged(DzLiveData<Object, Integer> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15, registered to title; sets bit 0x8000.
     */
    public final boolean onHeadVisibilityChanged(DzLiveData<Object, Object> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 16, registered to nameVisibility; sets bit 0x10000.
     */
    public final boolean onValueColorChanged(DzLiveData<Object, Integer> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 17, registered to iconBottomStateChangeable; sets bit 0x20000.
     */
    public final boolean onBadgeEnabledChanged(DzLiveData<Object, Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 18, registered to valueStateChangeable; sets bit 0x40000.
     */
    public final boolean onIconEnabledChanged(DzLiveData<Object, Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 19, registered to background; sets bit 0x80000.
     */
    public final boolean onHeadValueChanged(DzLiveData<Object, Object> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 20, registered to value; sets bit 0x100000.
     */
    public final boolean onTrailingChanged(DzLiveData<Object, Object> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 21, registered to iconTopImage; sets bit 0x200000.
     */
    public final boolean onBadgeChanged(DzLiveData<Object, Object> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 22, registered to iconRightImage; sets bit 0x400000.
     */
    public final boolean onIconChanged(DzLiveData<Object, Object> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 24, registered to titleStateChangeable; sets bit 0x1000000.
     */
    public final boolean onSelectedChanged(DzLiveData<Object, Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 23, registered to valueVisibility; sets bit 0x800000.
     */
    public final boolean onGroupColorChanged(DzLiveData<Object, Integer> data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies the mask and zeroes the field in one locked step. A change that arrives while
        // this pass runs sets a fresh bit and asks for another pass instead of being wiped out
        // with this one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once, so the whole pass works against one view model even if setViewModel runs
        // meanwhile.
        NameValueViewModel viewModel = mViewModel;
        // These defaults are what the views receive when the view model or a LiveData is missing:
        // null content, 0 for ints, false for booleans. 0 equals View.VISIBLE, so a missing
        // visibility source leaves its view shown.
        Object nameValue = null;
        int titleVisibility = 0;
        int titleTextColor = 0;
        int iconTopVisibility = 0;
        ItemToggleListener toggleListenerValue = null;
        ItemClickForwarder clickListenerValue = null;
        Object iconLeftImageValue = null;
        boolean iconTopStateChangeable = false;
        boolean nameStateChangeable = false;
        int nameTextColor = 0;
        boolean iconLeftStateChangeable = false;
        int iconRightVisibility = 0;
        Object iconBottomImageValue = null;
        int iconBottomVisibility = 0;
        boolean iconRightStateChangeable = false;
        int valueTextColor = 0;
        int iconLeftVisibility = 0;
        Object titleValue = null;
        int nameVisibility = 0;
        boolean iconBottomStateChangeable = false;
        boolean valueStateChangeable = false;
        Object backgroundValue = null;
        Object valueContent = null;
        Object iconTopImageValue = null;
        Object iconRightImageValue = null;
        int valueVisibility = 0;
        boolean titleStateChangeable = false;

        // 0x7ffffff covers bits 0 to 26, every bit this class sets; with none of them set the read
        // phase is skipped, and the write phase below, gated bit by bit, writes nothing either.
        if ((dirtyFlags & 0x7ffffffL) != 0) {
            // Every read block follows one pattern: take the LiveData from the view model (null
            // without one), register it in its slot, then read its value.
            // updateLiveDataRegistration replaces whatever the slot observed before, so after a
            // view model swap the old LiveData stops dirtying this binding, and a null drops the
            // slot's observer.
            if ((dirtyFlags & 0x6000001L) != 0) {
                LiveData<?> nameData = null;
                if (viewModel != null) {
                    nameData = viewModel.name;
                }
                updateLiveDataRegistration(0, nameData);
                if (nameData != null) {
                    nameValue = nameData.getValue();
                }
            }
            if ((dirtyFlags & 0x6000002L) != 0) {
                LiveData<?> titleVisibilityData = null;
                if (viewModel != null) {
                    titleVisibilityData = viewModel.titleVisibility;
                }
                updateLiveDataRegistration(1, titleVisibilityData);
                // safeUnbox turns a null Integer into 0; a value that is not an Integer fails the
                // cast.
                titleVisibility = ViewDataBinding.safeUnbox(titleVisibilityData != null ? (Integer) titleVisibilityData.getValue() : null);
            }
            if ((dirtyFlags & 0x6000004L) != 0) {
                LiveData<?> titleTextColorData = null;
                if (viewModel != null) {
                    titleTextColorData = viewModel.titleTextColor;
                }
                updateLiveDataRegistration(2, titleTextColorData);
                titleTextColor = ViewDataBinding.safeUnbox(titleTextColorData != null ? (Integer) titleTextColorData.getValue() : null);
            }
            if ((dirtyFlags & 0x6000008L) != 0) {
                LiveData<?> iconTopVisibilityData = null;
                if (viewModel != null) {
                    iconTopVisibilityData = viewModel.iconTopVisibility;
                }
                updateLiveDataRegistration(3, iconTopVisibilityData);
                iconTopVisibility = ViewDataBinding.safeUnbox(iconTopVisibilityData != null ? (Integer) iconTopVisibilityData.getValue() : null);
            }
            // Runs only with a view model; without one both listener locals stay null and the
            // setOnClickListener calls below clear the click handlers. Example: setViewModel(null)
            // sets 0x2000000, this test fails on the null check, and iconRight and rootLayout
            // receive null listeners.
            if ((dirtyFlags & 0x6000000L) != 0 && viewModel != null) {
                toggleListenerValue = toggleListener;
                if (toggleListenerValue == null) {
                    toggleListenerValue = new ItemToggleListener();
                    toggleListener = toggleListenerValue;
                }
                // Only the target is updated, so the views keep the same listener instances across
                // view model swaps.
                toggleListenerValue.value = viewModel;
                clickListenerValue = clickListener;
                if (clickListenerValue == null) {
                    clickListenerValue = new ItemClickForwarder();
                    clickListener = clickListenerValue;
                }
                clickListenerValue.value = viewModel;
            }
            if ((dirtyFlags & 0x6000010L) != 0) {
                LiveData<?> iconLeftImageData = null;
                if (viewModel != null) {
                    iconLeftImageData = viewModel.iconLeftImage;
                }
                updateLiveDataRegistration(4, iconLeftImageData);
                if (iconLeftImageData != null) {
                    iconLeftImageValue = iconLeftImageData.getValue();
                }
            }
            if ((dirtyFlags & 0x6000020L) != 0) {
                LiveData<?> iconTopStateChangeableData = null;
                if (viewModel != null) {
                    iconTopStateChangeableData = viewModel.iconTopStateChangeable;
                }
                updateLiveDataRegistration(5, iconTopStateChangeableData);
                // safeUnbox turns a null Boolean into false.
                iconTopStateChangeable = ViewDataBinding.safeUnbox(iconTopStateChangeableData != null ? (Boolean) iconTopStateChangeableData.getValue() : null);
            }
            if ((dirtyFlags & 0x6000040L) != 0) {
                LiveData<?> nameStateChangeableData = null;
                if (viewModel != null) {
                    nameStateChangeableData = viewModel.nameStateChangeable;
                }
                updateLiveDataRegistration(6, nameStateChangeableData);
                nameStateChangeable = ViewDataBinding.safeUnbox(nameStateChangeableData != null ? (Boolean) nameStateChangeableData.getValue() : null);
            }
            if ((dirtyFlags & 0x6000080L) != 0) {
                LiveData<?> nameTextColorData = null;
                if (viewModel != null) {
                    nameTextColorData = viewModel.nameTextColor;
                }
                updateLiveDataRegistration(7, nameTextColorData);
                nameTextColor = ViewDataBinding.safeUnbox(nameTextColorData != null ? (Integer) nameTextColorData.getValue() : null);
            }
            if ((dirtyFlags & 0x6000100L) != 0) {
                LiveData<?> iconLeftStateChangeableData = null;
                if (viewModel != null) {
                    iconLeftStateChangeableData = viewModel.iconLeftStateChangeable;
                }
                updateLiveDataRegistration(8, iconLeftStateChangeableData);
                iconLeftStateChangeable = ViewDataBinding.safeUnbox(iconLeftStateChangeableData != null ? (Boolean) iconLeftStateChangeableData.getValue() : null);
            }
            if ((dirtyFlags & 0x6000200L) != 0) {
                LiveData<?> iconRightVisibilityData = null;
                if (viewModel != null) {
                    iconRightVisibilityData = viewModel.iconRightVisibility;
                }
                updateLiveDataRegistration(9, iconRightVisibilityData);
                iconRightVisibility = ViewDataBinding.safeUnbox(iconRightVisibilityData != null ? (Integer) iconRightVisibilityData.getValue() : null);
            }
            if ((dirtyFlags & 0x6000400L) != 0) {
                LiveData<?> iconBottomImageData = null;
                if (viewModel != null) {
                    iconBottomImageData = viewModel.iconBottomImage;
                }
                updateLiveDataRegistration(10, iconBottomImageData);
                if (iconBottomImageData != null) {
                    iconBottomImageValue = iconBottomImageData.getValue();
                }
            }
            if ((dirtyFlags & 0x6000800L) != 0) {
                LiveData<?> iconBottomVisibilityData = null;
                if (viewModel != null) {
                    iconBottomVisibilityData = viewModel.iconBottomVisibility;
                }
                updateLiveDataRegistration(11, iconBottomVisibilityData);
                iconBottomVisibility = ViewDataBinding.safeUnbox(iconBottomVisibilityData != null ? (Integer) iconBottomVisibilityData.getValue() : null);
            }
            if ((dirtyFlags & 0x6001000L) != 0) {
                LiveData<?> iconRightStateChangeableData = null;
                if (viewModel != null) {
                    iconRightStateChangeableData = viewModel.iconRightStateChangeable;
                }
                updateLiveDataRegistration(12, iconRightStateChangeableData);
                iconRightStateChangeable = ViewDataBinding.safeUnbox(iconRightStateChangeableData != null ? (Boolean) iconRightStateChangeableData.getValue() : null);
            }
            if ((dirtyFlags & 0x6002000L) != 0) {
                LiveData<?> valueTextColorData = null;
                if (viewModel != null) {
                    valueTextColorData = viewModel.valueTextColor;
                }
                updateLiveDataRegistration(13, valueTextColorData);
                valueTextColor = ViewDataBinding.safeUnbox(valueTextColorData != null ? (Integer) valueTextColorData.getValue() : null);
            }
            if ((dirtyFlags & 0x6004000L) != 0) {
                LiveData<?> iconLeftVisibilityData = null;
                if (viewModel != null) {
                    iconLeftVisibilityData = viewModel.iconLeftVisibility;
                }
                updateLiveDataRegistration(14, iconLeftVisibilityData);
                iconLeftVisibility = ViewDataBinding.safeUnbox(iconLeftVisibilityData != null ? (Integer) iconLeftVisibilityData.getValue() : null);
            }
            if ((dirtyFlags & 0x6008000L) != 0) {
                LiveData<?> titleData = null;
                if (viewModel != null) {
                    titleData = viewModel.title;
                }
                updateLiveDataRegistration(15, titleData);
                if (titleData != null) {
                    titleValue = titleData.getValue();
                }
            }
            if ((dirtyFlags & 0x6010000L) != 0) {
                LiveData<?> nameVisibilityData = null;
                if (viewModel != null) {
                    nameVisibilityData = viewModel.nameVisibility;
                }
                updateLiveDataRegistration(16, nameVisibilityData);
                nameVisibility = ViewDataBinding.safeUnbox(nameVisibilityData != null ? (Integer) nameVisibilityData.getValue() : null);
            }
            if ((dirtyFlags & 0x6020000L) != 0) {
                LiveData<?> iconBottomStateChangeableData = null;
                if (viewModel != null) {
                    iconBottomStateChangeableData = viewModel.iconBottomStateChangeable;
                }
                updateLiveDataRegistration(17, iconBottomStateChangeableData);
                iconBottomStateChangeable = ViewDataBinding.safeUnbox(iconBottomStateChangeableData != null ? (Boolean) iconBottomStateChangeableData.getValue() : null);
            }
            if ((dirtyFlags & 0x6040000L) != 0) {
                LiveData<?> valueStateChangeableData = null;
                if (viewModel != null) {
                    valueStateChangeableData = viewModel.valueStateChangeable;
                }
                updateLiveDataRegistration(18, valueStateChangeableData);
                valueStateChangeable = ViewDataBinding.safeUnbox(valueStateChangeableData != null ? (Boolean) valueStateChangeableData.getValue() : null);
            }
            if ((dirtyFlags & 0x6080000L) != 0) {
                LiveData<?> backgroundData = null;
                if (viewModel != null) {
                    backgroundData = viewModel.background;
                }
                updateLiveDataRegistration(19, backgroundData);
                if (backgroundData != null) {
                    backgroundValue = backgroundData.getValue();
                }
            }
            if ((dirtyFlags & 0x6100000L) != 0) {
                LiveData<?> valueData = null;
                if (viewModel != null) {
                    valueData = viewModel.value;
                }
                updateLiveDataRegistration(20, valueData);
                if (valueData != null) {
                    valueContent = valueData.getValue();
                }
            }
            if ((dirtyFlags & 0x6200000L) != 0) {
                LiveData<?> iconTopImageData = null;
                if (viewModel != null) {
                    iconTopImageData = viewModel.iconTopImage;
                }
                updateLiveDataRegistration(21, iconTopImageData);
                if (iconTopImageData != null) {
                    iconTopImageValue = iconTopImageData.getValue();
                }
            }
            if ((dirtyFlags & 0x6400000L) != 0) {
                LiveData<?> iconRightImageData = null;
                if (viewModel != null) {
                    iconRightImageData = viewModel.iconRightImage;
                }
                updateLiveDataRegistration(22, iconRightImageData);
                if (iconRightImageData != null) {
                    iconRightImageValue = iconRightImageData.getValue();
                }
            }
            if ((dirtyFlags & 0x6800000L) != 0) {
                LiveData<?> valueVisibilityData = null;
                if (viewModel != null) {
                    valueVisibilityData = viewModel.valueVisibility;
                }
                updateLiveDataRegistration(23, valueVisibilityData);
                valueVisibility = ViewDataBinding.safeUnbox(valueVisibilityData != null ? (Integer) valueVisibilityData.getValue() : null);
            }
            // Slot 24's bit is 0x1000000, so its mask is 0x6000000 | 0x1000000 = 0x7000000.
            if ((dirtyFlags & 0x7000000L) != 0) {
                LiveData<?> titleStateChangeableData = null;
                if (viewModel != null) {
                    titleStateChangeableData = viewModel.titleStateChangeable;
                }
                updateLiveDataRegistration(24, titleStateChangeableData);
                titleStateChangeable = ViewDataBinding.safeUnbox(titleStateChangeableData != null ? (Boolean) titleStateChangeableData.getValue() : null);
            }
        }
        // Write phase: each view property is written only under the same mask as the read block
        // that filled its local, so a skipped read never leads to writing a default over a live
        // value.
        if ((dirtyFlags & 0x6000010L) != 0) {
            DzBindingAdapter.setSrc(this.iconLeft, iconLeftImageValue);
        }
        if ((dirtyFlags & 0x6004000L) != 0) {
            this.iconLeft.setVisibility(iconLeftVisibility);
        }
        if ((dirtyFlags & 0x6000100L) != 0) {
            this.iconLeft.setDrawableStateChangeable(iconLeftStateChangeable);
        }
        // The listeners depend only on the two high bits; they look up view model state at click
        // time, so no LiveData change needs to rebind them.
        if ((dirtyFlags & 0x6000000L) != 0) {
            this.iconRight.setOnClickListener(toggleListenerValue);
            this.rootLayout.setOnClickListener(clickListenerValue);
        }
        if ((dirtyFlags & 0x6400000L) != 0) {
            DzBindingAdapter.setSrc(this.iconRight, iconRightImageValue);
        }
        if ((dirtyFlags & 0x6000200L) != 0) {
            this.iconRight.setVisibility(iconRightVisibility);
        }
        if ((dirtyFlags & 0x6001000L) != 0) {
            this.iconRight.setDrawableStateChangeable(iconRightStateChangeable);
        }
        if ((dirtyFlags & 0x6200000L) != 0) {
            DzBindingAdapter.setSrc(this.iconTop, iconTopImageValue);
        }
        if ((dirtyFlags & 0x6000008L) != 0) {
            this.iconTop.setVisibility(iconTopVisibility);
        }
        if ((dirtyFlags & 0x6000020L) != 0) {
            this.iconTop.setDrawableStateChangeable(iconTopStateChangeable);
        }
        if ((dirtyFlags & 0x6000400L) != 0) {
            DzBindingAdapter.setSrc(this.iconBottom, iconBottomImageValue);
        }
        if ((dirtyFlags & 0x6000800L) != 0) {
            this.iconBottom.setVisibility(iconBottomVisibility);
        }
        if ((dirtyFlags & 0x6020000L) != 0) {
            this.iconBottom.setDrawableStateChangeable(iconBottomStateChangeable);
        }
        if ((dirtyFlags & 0x6008000L) != 0) {
            // titleText shows title (slot 15), while its color, visibility and state come from
            // titleTextColor, titleVisibility and titleStateChangeable (slots 2, 1 and 24).
            DzBindingAdapter.setText(this.titleText, titleValue);
        }
        if ((dirtyFlags & 0x6000004L) != 0) {
            this.titleText.setTextColor(titleTextColor);
        }
        if ((dirtyFlags & 0x6000002L) != 0) {
            this.titleText.setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0x7000000L) != 0) {
            this.titleText.setDrawableStateChangeable(titleStateChangeable);
        }
        if ((dirtyFlags & 0x6000001L) != 0) {
            // nameText shows name (slot 0), with color, visibility and state from slots 7, 16 and
            // 6.
            DzBindingAdapter.setText(this.nameText, nameValue);
        }
        if ((dirtyFlags & 0x6000080L) != 0) {
            this.nameText.setTextColor(nameTextColor);
        }
        if ((dirtyFlags & 0x6010000L) != 0) {
            this.nameText.setVisibility(nameVisibility);
        }
        if ((dirtyFlags & 0x6000040L) != 0) {
            this.nameText.setDrawableStateChangeable(nameStateChangeable);
        }
        if ((dirtyFlags & 0x6100000L) != 0) {
            // valueText shows value (slot 20), with color, visibility and state from slots 13, 23
            // and 18.
            DzBindingAdapter.setText(this.valueText, valueContent);
        }
        if ((dirtyFlags & 0x6002000L) != 0) {
            this.valueText.setTextColor(valueTextColor);
        }
        if ((dirtyFlags & 0x6800000L) != 0) {
            this.valueText.setVisibility(valueVisibility);
        }
        if ((dirtyFlags & 0x6040000L) != 0) {
            this.valueText.setDrawableStateChangeable(valueStateChangeable);
        }
        if ((dirtyFlags & 0x6080000L) != 0) {
            // The root layout's background comes from slot 19; rootLayout also carries the item
            // click listener set above.
            DzBindingAdapter.setBackground(this.rootLayout, backgroundValue);
        }
    }
    // Flips the checked state of the view model and reports the new state
    public static class ItemToggleListener implements View.OnClickListener{
        /**
         * Points at the view model of the last binding pass that had one; while no view model is
         * bound, this listener is removed from iconRight.
         */
        public NameValueViewModel value;
        @Override
        public void onClick(View arg0) {
            NameValueViewModel viewModel = this.value;
            // checked is read straight from the LiveData at click time; it is not one of the slots
            // this binding observes.
            Boolean checked = viewModel.checked.getValue();
            // A checked value that was never set counts as false, so the first click turns it on.
            if (checked == null) {
                checked = false;
            }
            // Both calls get the negation of the value read before setChecked. Example: checked
            // holds true, so setChecked(false) runs and onCheckedChanged receives false.
            viewModel.setChecked(!checked.booleanValue());
            viewModel.onCheckedChanged(arg0, !checked.booleanValue());
        }
    }
    /**
     * Passes taps on rootLayout, with the tapped view, to the view model's onItemClick; value is
     * set in executeBindings together with ItemToggleListener.value.
     */
    public static class ItemClickForwarder implements View.OnClickListener{
        public NameValueViewModel value;
        @Override
        public void onClick(View arg0) { this.value.onItemClick(arg0); }
    }
}
