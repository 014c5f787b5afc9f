/*
 * Binds one name/value/unit row with a weighted bar to a PercentBarViewModel that exposes twenty
 * LiveData fields. Each field drives one property of the text views, one of the backgrounds or one
 * of the layout weights. Setting a view model or a LiveData change only sets a bit in mDirtyFlags
 * and asks for a rebind. executeBindings later snapshots and clears those bits, re-reads and
 * re-observes each flagged LiveData, then pushes the values onto the views. The dirty word is the
 * state shared between the change callbacks and the binding pass, so every access to it is
 * synchronized on the instance.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import base.lib.ui.viewmodel.item.PercentBarViewModel;

import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.view.ios.IOSTextView;

/**
 * Each observed LiveData has a local field id from 0 to 19 that must agree in three places: the
 * onFieldChange switch, the bit its handler sets, and the updateLiveDataRegistration call and
 * masks in executeBindings.
 */
public class LibLayoutItemNamevaluePercentbarBindingBindingImpl extends LibLayoutItemNamevaluePercentbarBindingBinding  {

    /**
     * Both stay null because the layout includes no other binding layouts and looks up no views by
     * id, so mapBindings finds every view through its tag alone.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // Bit n marks live data field n as changed, bit 20 the view model, bit 21 a full rebind.
    public long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final IOSTextView nameText;
    @NonNull
    public final IOSTextView valueText;
    @NonNull
    public final IOSTextView unitText;
    @NonNull
    public final LinearLayout barContainer;
    /**
     * Its LinearLayout weight, not a width, is written from barWeight in executeBindings, so its
     * share of the row only changes if its parent gives it LinearLayout params.
     */
    @NonNull
    public final View barView;
    /**
     * Weighted the same way as barView, from spacerWeight, so the two weights together decide how
     * the remaining row space is split.
     */
    @NonNull
    public final Space spacer;

    /**
     * mapBindings walks the inflated tree under root and returns an array of 7 slots, one per
     * tagged view, which the private constructor unpacks by fixed index.
     */
    public LibLayoutItemNamevaluePercentbarBindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LibLayoutItemNamevaluePercentbarBindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 20 passed up is the number of observable local fields, matching the ids 0 to 19
        // handled in onFieldChange.
        super(bindingComponent, root, 20
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing each tag drops the marker that mapBindings matched on; the same is done for
        // every bound view below.
        this.rootLayout.setTag(null);
        this.nameText = (com.syrovia.view.ios.IOSTextView) bindings[1];
        this.nameText.setTag(null);
        this.valueText = (com.syrovia.view.ios.IOSTextView) bindings[2];
        this.valueText.setTag(null);
        this.unitText = (com.syrovia.view.ios.IOSTextView) bindings[3];
        this.unitText.setTag(null);
        this.barContainer = (android.widget.LinearLayout) bindings[4];
        this.barContainer.setTag(null);
        this.barView = (android.view.View) bindings[5];
        this.barView.setTag(null);
        this.spacer = (android.widget.Space) bindings[6];
        this.spacer.setTag(null);
        // Links this binding to the root view so the binding can later be found from that view.
        setRootTag(root);
        // Without this initial full invalidation the first executeBindings would find no dirty
        // bits and leave every view at its layout defaults until some LiveData changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags with bit 21 alone rather than ORing it in. Every block in
        // executeBindings tests a mask containing 0x200000, so this single bit forces all twenty
        // fields to be re-read and rebound.
        synchronized(this) {
                mDirtyFlags = 0x200000L;
        }
        // requestRebind schedules executeBindings instead of running it here, so several
        // invalidations before the next pass collapse into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((PercentBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model, then sets bit 20, which is part of every field mask in executeBindings.
     * All twenty LiveData are therefore re-read from the new model and re-registered. With null,
     * each field falls back to its default (0, 0f, false or null). notifyPropertyChanged uses the
     * same id 2 that setVariable accepts.
     */
    public void setViewModel(@Nullable PercentBarViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onSpacerWeightChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Float>) object, fieldId);
            case 1 :
                return onUnitVisibilityChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer>) object, fieldId);
            case 2 :
                return onBarBackgroundChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object>) object, fieldId);
            case 3 :
                return onBarWeightChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Float>) object, fieldId);
            case 4 :
                return onNameColorChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer>) object, fieldId);
            case 5 :
                return onNameVisibilityChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer>) object, fieldId);
            case 6 :
                return onUnitSizeChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Float>) object, fieldId);
            case 7 :
                return onRootBackgroundChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object>) object, fieldId);
            case 8 :
                return onNameChangeableChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Boolean>) object, fieldId);
            case 9 :
                return onUnitChangeableChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Boolean>) object, fieldId);
            case 10 :
                return onValueVisibilityChanged2((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer>) object, fieldId);
            case 11 :
                return onValueTextChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object>) object, fieldId);
            case 12 :
                return onNameTextChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object>) object, fieldId);
            case 13 :
                return onNameSizeChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Float>) object, fieldId);
            case 14 :
                return onUnitColorChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer>) object, fieldId);
            case 15 :
                return onValueSizeChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Float>) object, fieldId);
            case 16 :
                return onValueColorChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer>) object, fieldId);
            case 17 :
                return onBarContainerBackgroundChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object>) object, fieldId);
            case 18 :
                return onValueChangeableChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Boolean>) object, fieldId);
            case 19 :
                return onUnitTextChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts as a change; it sets bit 0x1, which selects the spacerWeight blocks in
     * executeBindings. Any other fieldId leaves the flags alone and returns false, so no rebind
     * follows. Every handler below repeats this pattern with its own bit.
     */
    public final boolean onSpacerWeightChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Float> SpacerWeight, int fieldId) {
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
     * Bit 0x2 (field 1) makes the next pass re-read unitVisibility and call setVisibility on
     * unitText.
     */
    public final boolean onUnitVisibilityChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer> UnitVisibility, int fieldId) {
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
     * Bit 0x4 (field 2): barBackground, applied to barView through DzBindingAdapter.setBackground.
     */
    public final boolean onBarBackgroundChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object> BarBackground, int fieldId) {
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
     * Bit 0x8 (field 3): barWeight, written into barView's LinearLayout weight.
     */
    public final boolean onBarWeightChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Float> BarWeight, int fieldId) {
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
    /**
     * Bit 0x10 (field 4): nameColor, passed to nameText.setTextColor.
     */
    public final boolean onNameColorChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer> NameColor, int fieldId) {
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
    /**
     * Bit 0x20 (field 5): nameVisibility, applied to nameText.
     */
    public final boolean onNameVisibilityChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer> NameVisibility, int fieldId) {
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
    /**
     * Bit 0x40 (field 6): unitSize, applied to unitText through
     * TextViewBindingAdapter.setTextSize.
     */
    public final boolean onUnitSizeChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Float> UnitSize, int fieldId) {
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
    /**
     * Bit 0x80 (field 7): rootBackground, applied to rootLayout.
     */
    public final boolean onRootBackgroundChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object> RootBackground, int fieldId) {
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
     * Bit 0x100 (field 8): nameChangeable, passed to nameText.setDrawableStateChangeable.
     */
    public final boolean onNameChangeableChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Boolean> NameChangeable, int fieldId) {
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
    /**
     * Bit 0x200 (field 9): unitChangeable, passed to unitText.setDrawableStateChangeable.
     */
    public final boolean onUnitChangeableChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Boolean> UnitChangeable, int fieldId) {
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
    /**
     * Bit 0x400 (field 10): valueVisibility, applied to valueText.
     */
    public final boolean onValueVisibilityChanged2(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer> ValueVisibility, int fieldId) {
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
    /**
     * Bit 0x800 (field 11): the valueText content, set through DzBindingAdapter.setText.
     */
    public final boolean onValueTextChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object> ValueText, int fieldId) {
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
    /**
     * Bit 0x1000 (field 12): the nameText content. If only this bit is set, dirtyFlags is 0x1000,
     * so only the 0x301000 block and its setText run in executeBindings, and every other view
     * keeps its current state.
     */
    public final boolean onNameTextChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object> NameText, int fieldId) {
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
    /**
     * Bit 0x2000 (field 13): nameSize, applied to nameText.
     */
    public final boolean onNameSizeChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Float> NameSize, int fieldId) {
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
     * Bit 0x4000 (field 14): unitColor, applied to unitText.
     */
    public final boolean onUnitColorChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer> UnitColor, int fieldId) {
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
    /**
     * Bit 0x8000 (field 15): valueSize, applied to valueText.
     */
    public final boolean onValueSizeChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Float> ValueSize, int fieldId) {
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
     * Bit 0x10000 (field 16): valueColor, applied to valueText.
     */
    public final boolean onValueColorChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer> ValueColor, int fieldId) {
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
     * Bit 0x20000 (field 17): barContainerBackground, applied to barContainer.
     */
    public final boolean onBarContainerBackgroundChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object> BarContainerBackground, int fieldId) {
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
    /**
     * Bit 0x40000 (field 18): valueChangeable, passed to valueText.setDrawableStateChangeable.
     */
    public final boolean onValueChangeableChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Boolean> ValueChangeable, int fieldId) {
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
    /**
     * Bit 0x80000 (field 19) is the highest field bit; bits 20 and 21 above it belong to
     * setViewModel and invalidateAll.
     */
    public final boolean onUnitTextChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object> UnitText, int fieldId) {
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

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock before any work. A LiveData change
        // arriving mid-pass then sets a fresh bit for the next pass instead of being erased when
        // this one finishes.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every field in this pass comes from the same model, even if
        // setViewModel runs meanwhile.
        PercentBarViewModel viewModel = mViewModel;
        // These initial values are what the views receive when the model or a LiveData is null: 0f
        // for weights and sizes, 0 for colors and visibility, false for the boolean flags and null
        // for backgrounds and texts.
        float spacerWeightGetLiveDataValue = 0.0f;
        LiveData spacerWeightGetLiveData = null;
        int unitVisibilityGetLiveDataValueJavaLangObjectNull = 0;
        LiveData unitVisibilityGetLiveData = null;
        java.lang.Object barBackgroundGetLiveDataValue = null;
        LiveData barBackgroundGetLiveData = null;
        float barWeightGetLiveDataValue = 0.0f;
        LiveData barWeightGetLiveData = null;
        int nameColorGetLiveDataValueJavaLangObjectNull = 0;
        LiveData nameColorGetLiveData = null;
        int nameVisibilityGetLiveDataValueJavaLangObjectNull = 0;
        LiveData nameVisibilityGetLiveData = null;
        float unitSizeGetLiveDataValue = 0.0f;
        LiveData unitSizeGetLiveData = null;
        java.lang.Object rootBackgroundGetLiveDataValue = null;
        LiveData rootBackgroundGetLiveData = null;
        boolean nameChangeableGetLiveDataValueJavaLangObjectFalse = false;
        LiveData nameChangeableGetLiveData = null;
        boolean unitChangeableGetLiveDataValueJavaLangObjectFalse = false;
        LiveData unitChangeableGetLiveData = null;
        int valueVisibilityGetLiveDataValueJavaLangObjectNull = 0;
        LiveData valueVisibilityGetLiveData = null;
        java.lang.Object valueTextGetLiveDataValue = null;
        LiveData valueTextGetLiveData = null;
        java.lang.Object nameTextGetLiveDataValue = null;
        LiveData nameTextGetLiveData = null;
        float nameSizeGetLiveDataValue = 0.0f;
        LiveData nameSizeGetLiveData = null;
        int unitColorGetLiveDataValueJavaLangObjectNull = 0;
        LiveData unitColorGetLiveData = null;
        float valueSizeGetLiveDataValue = 0.0f;
        LiveData valueSizeGetLiveData = null;
        int valueColorGetLiveDataValueJavaLangObjectNull = 0;
        LiveData valueColorGetLiveData = null;
        java.lang.Object barContainerBackgroundGetLiveDataValue = null;
        LiveData barContainerBackgroundGetLiveData = null;
        boolean valueChangeableGetLiveDataValueJavaLangObjectFalse = false;
        LiveData valueChangeableGetLiveData = null;
        java.lang.Object unitTextGetLiveDataValue = null;
        LiveData unitTextGetLiveData = null;

        // 0x3fffff covers bits 0 to 21, every bit in use; with none set, the whole read phase is
        // skipped.
        if ((dirtyFlags & 0x3fffffL) != 0) {
            // Mask 0x300001 is bit 0 plus bits 20 and 21, so the spacer weight is re-read when it
            // changed, when the model was replaced, or on a full invalidation. Each block below
            // has the same shape with its own field bit.
            if ((dirtyFlags & 0x300001L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.spacerWeight
                    spacerWeightGetLiveData = viewModel.spacerWeight;
                }
                // Registers this LiveData as local field 0 so its later changes reach
                // onFieldChange with that id. Passing null when there is no model leaves nothing
                // observed under that id.
                updateLiveDataRegistration(0, spacerWeightGetLiveData);

                // read ViewModel.spacerWeight.getValue()
                spacerWeightGetLiveDataValue = ViewDataBinding.safeUnbox(spacerWeightGetLiveData != null ? (java.lang.Float) spacerWeightGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x300002L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.unitVisibility
                    unitVisibilityGetLiveData = viewModel.unitVisibility;
                }
                updateLiveDataRegistration(1, unitVisibilityGetLiveData);

                // read ViewModel.unitVisibility.getValue()
                unitVisibilityGetLiveDataValueJavaLangObjectNull = ViewDataBinding.safeUnbox(unitVisibilityGetLiveData != null ? (java.lang.Integer) unitVisibilityGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x300004L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.barBackground
                    barBackgroundGetLiveData = viewModel.barBackground;
                }
                updateLiveDataRegistration(2, barBackgroundGetLiveData);

                // Object-typed fields are read without unboxing, so a missing LiveData or a null
                // value leaves null for DzBindingAdapter.setBackground to receive.
                if (barBackgroundGetLiveData != null) {
                    // read ViewModel.barBackground.getValue()
                    barBackgroundGetLiveDataValue = barBackgroundGetLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x300008L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.barWeight
                    barWeightGetLiveData = viewModel.barWeight;
                }
                updateLiveDataRegistration(3, barWeightGetLiveData);

                // read ViewModel.barWeight.getValue()
                barWeightGetLiveDataValue = ViewDataBinding.safeUnbox(barWeightGetLiveData != null ? (java.lang.Float) barWeightGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x300010L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.nameColor
                    nameColorGetLiveData = viewModel.nameColor;
                }
                updateLiveDataRegistration(4, nameColorGetLiveData);

                // read ViewModel.nameColor.getValue()
                nameColorGetLiveDataValueJavaLangObjectNull = ViewDataBinding.safeUnbox(nameColorGetLiveData != null ? (java.lang.Integer) nameColorGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x300020L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.nameVisibility
                    nameVisibilityGetLiveData = viewModel.nameVisibility;
                }
                updateLiveDataRegistration(5, nameVisibilityGetLiveData);

                // read ViewModel.nameVisibility.getValue()
                nameVisibilityGetLiveDataValueJavaLangObjectNull = ViewDataBinding.safeUnbox(nameVisibilityGetLiveData != null ? (java.lang.Integer) nameVisibilityGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x300040L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.unitSize
                    unitSizeGetLiveData = viewModel.unitSize;
                }
                updateLiveDataRegistration(6, unitSizeGetLiveData);

                // read ViewModel.unitSize.getValue()
                unitSizeGetLiveDataValue = ViewDataBinding.safeUnbox(unitSizeGetLiveData != null ? (java.lang.Float) unitSizeGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x300080L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.rootBackground
                    rootBackgroundGetLiveData = viewModel.rootBackground;
                }
                updateLiveDataRegistration(7, rootBackgroundGetLiveData);

                if (rootBackgroundGetLiveData != null) {
                    // read ViewModel.rootBackground.getValue()
                    rootBackgroundGetLiveDataValue = rootBackgroundGetLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x300100L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.nameChangeable
                    nameChangeableGetLiveData = viewModel.nameChangeable;
                }
                updateLiveDataRegistration(8, nameChangeableGetLiveData);

                // read ViewModel.nameChangeable.getValue()
                nameChangeableGetLiveDataValueJavaLangObjectFalse = ViewDataBinding.safeUnbox(nameChangeableGetLiveData != null ? (java.lang.Boolean) nameChangeableGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x300200L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.unitChangeable
                    unitChangeableGetLiveData = viewModel.unitChangeable;
                }
                updateLiveDataRegistration(9, unitChangeableGetLiveData);

                // read ViewModel.unitChangeable.getValue()
                unitChangeableGetLiveDataValueJavaLangObjectFalse = ViewDataBinding.safeUnbox(unitChangeableGetLiveData != null ? (java.lang.Boolean) unitChangeableGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x300400L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.valueVisibility
                    valueVisibilityGetLiveData = viewModel.valueVisibility;
                }
                updateLiveDataRegistration(10, valueVisibilityGetLiveData);

                // read ViewModel.valueVisibility.getValue()
                valueVisibilityGetLiveDataValueJavaLangObjectNull = ViewDataBinding.safeUnbox(valueVisibilityGetLiveData != null ? (java.lang.Integer) valueVisibilityGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x300800L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.valueText
                    valueTextGetLiveData = viewModel.valueText;
                }
                updateLiveDataRegistration(11, valueTextGetLiveData);

                if (valueTextGetLiveData != null) {
                    // read ViewModel.valueText.getValue()
                    valueTextGetLiveDataValue = valueTextGetLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x301000L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.nameText
                    nameTextGetLiveData = viewModel.nameText;
                }
                updateLiveDataRegistration(12, nameTextGetLiveData);

                if (nameTextGetLiveData != null) {
                    // read ViewModel.nameText.getValue()
                    nameTextGetLiveDataValue = nameTextGetLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x302000L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.nameSize
                    nameSizeGetLiveData = viewModel.nameSize;
                }
                updateLiveDataRegistration(13, nameSizeGetLiveData);

                // read ViewModel.nameSize.getValue()
                nameSizeGetLiveDataValue = ViewDataBinding.safeUnbox(nameSizeGetLiveData != null ? (java.lang.Float) nameSizeGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x304000L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.unitColor
                    unitColorGetLiveData = viewModel.unitColor;
                }
                updateLiveDataRegistration(14, unitColorGetLiveData);

                // read ViewModel.unitColor.getValue()
                unitColorGetLiveDataValueJavaLangObjectNull = ViewDataBinding.safeUnbox(unitColorGetLiveData != null ? (java.lang.Integer) unitColorGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x308000L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.valueSize
                    valueSizeGetLiveData = viewModel.valueSize;
                }
                updateLiveDataRegistration(15, valueSizeGetLiveData);

                // read ViewModel.valueSize.getValue()
                valueSizeGetLiveDataValue = ViewDataBinding.safeUnbox(valueSizeGetLiveData != null ? (java.lang.Float) valueSizeGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x310000L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.valueColor
                    valueColorGetLiveData = viewModel.valueColor;
                }
                updateLiveDataRegistration(16, valueColorGetLiveData);

                // read ViewModel.valueColor.getValue()
                valueColorGetLiveDataValueJavaLangObjectNull = ViewDataBinding.safeUnbox(valueColorGetLiveData != null ? (java.lang.Integer) valueColorGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x320000L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.barContainerBackground
                    barContainerBackgroundGetLiveData = viewModel.barContainerBackground;
                }
                updateLiveDataRegistration(17, barContainerBackgroundGetLiveData);

                if (barContainerBackgroundGetLiveData != null) {
                    // read ViewModel.barContainerBackground.getValue()
                    barContainerBackgroundGetLiveDataValue = barContainerBackgroundGetLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x340000L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.valueChangeable
                    valueChangeableGetLiveData = viewModel.valueChangeable;
                }
                updateLiveDataRegistration(18, valueChangeableGetLiveData);

                // read ViewModel.valueChangeable.getValue()
                valueChangeableGetLiveDataValueJavaLangObjectFalse = ViewDataBinding.safeUnbox(valueChangeableGetLiveData != null ? (java.lang.Boolean) valueChangeableGetLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x380000L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.unitText
                    unitTextGetLiveData = viewModel.unitText;
                }
                updateLiveDataRegistration(19, unitTextGetLiveData);

                if (unitTextGetLiveData != null) {
                    // read ViewModel.unitText.getValue()
                    unitTextGetLiveDataValue = unitTextGetLiveData.getValue();
                }
            }
        }
        // Each write reuses the mask of the block that read its value. Under a full rebind with a
        // null model, every view therefore gets the defaults above; for example, nameText gets
        // color 0 (fully transparent) and visibility 0 (View.VISIBLE).
        if ((dirtyFlags & 0x300080L) != 0) {
            DzBindingAdapter.setBackground(this.rootLayout, rootBackgroundGetLiveDataValue);
        }
        if ((dirtyFlags & 0x301000L) != 0) {
            DzBindingAdapter.setText(nameText, nameTextGetLiveDataValue);
        }
        if ((dirtyFlags & 0x300010L) != 0) {
            this.nameText.setTextColor(nameColorGetLiveDataValueJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x300020L) != 0) {
            this.nameText.setVisibility(nameVisibilityGetLiveDataValueJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x302000L) != 0) {
            // TextViewBindingAdapter.setTextSize applies the float as pixels, so nameSize must
            // hold a pixel size, not sp.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.nameText, nameSizeGetLiveDataValue);
        }
        if ((dirtyFlags & 0x300100L) != 0) {
            // The Boolean is unboxed with false as its default, so a null LiveData or value passes
            // false here.
            nameText.setDrawableStateChangeable(nameChangeableGetLiveDataValueJavaLangObjectFalse);
        }
        if ((dirtyFlags & 0x300800L) != 0) {
            DzBindingAdapter.setText(this.valueText, valueTextGetLiveDataValue);
        }
        if ((dirtyFlags & 0x310000L) != 0) {
            this.valueText.setTextColor(valueColorGetLiveDataValueJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x308000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.valueText, valueSizeGetLiveDataValue);
        }
        if ((dirtyFlags & 0x300400L) != 0) {
            this.valueText.setVisibility(valueVisibilityGetLiveDataValueJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x340000L) != 0) {
            valueText.setDrawableStateChangeable(valueChangeableGetLiveDataValueJavaLangObjectFalse);
        }
        if ((dirtyFlags & 0x380000L) != 0) {
            DzBindingAdapter.setText(this.unitText, unitTextGetLiveDataValue);
        }
        if ((dirtyFlags & 0x304000L) != 0) {
            this.unitText.setTextColor(unitColorGetLiveDataValueJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x300040L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.unitText, unitSizeGetLiveDataValue);
        }
        if ((dirtyFlags & 0x300002L) != 0) {
            this.unitText.setVisibility(unitVisibilityGetLiveDataValueJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x300200L) != 0) {
            unitText.setDrawableStateChangeable(unitChangeableGetLiveDataValueJavaLangObjectFalse);
        }
        if ((dirtyFlags & 0x320000L) != 0) {
            DzBindingAdapter.setBackground(this.barContainer, barContainerBackgroundGetLiveDataValue);
        }
        if ((dirtyFlags & 0x300004L) != 0) {
            DzBindingAdapter.setBackground(this.barView, barBackgroundGetLiveDataValue);
        }
        if ((dirtyFlags & 0x300008L) != 0) {
            // The weight only applies when barView has LinearLayout params; with any other params
            // the value is dropped. For example, bar weight 0.3 and spacer weight 0.7 in the same
            // LinearLayout split the leftover space 3:7.
            View weightedBar = this.barView;
            if (weightedBar != null) {
                ViewGroup.LayoutParams layoutParams = weightedBar.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                    params.weight = barWeightGetLiveDataValue;
                    // The params have to be written back through setLayoutParams, because changing
                    // the weight field alone does not request a new layout.
                    weightedBar.setLayoutParams(params);
                }
            }
        }
        // Same handling as the bar, but for the spacer and field 0. Each weight has its own guard,
        // so a spacerWeight change alone sets 0x1 and leaves the bar's weight as it was.
        if ((dirtyFlags & 0x300001L) != 0) {
            View weightedSpacer = this.spacer;
            if (weightedSpacer != null) {
                ViewGroup.LayoutParams layoutParams = weightedSpacer.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                    params.weight = spacerWeightGetLiveDataValue;
                    weightedSpacer.setLayoutParams(params);
                }
            }
        }
    }
}
