/*
 * Binds one Excel file row, a linear layout with an image, a name, a value text and delete and
 * edit views, to an ExcelFileItem. Setting the item, or a change in any of its four observed
 * LiveData fields, only marks bits in mDirtyFlags and requests a rebind. executeBindings then
 * clears the bits, re-reads just the marked fields, moves the observers to the current item's
 * LiveData and updates the matching views. Taps on the edit and delete views are forwarded to the
 * item's onPrimaryClick and onSecondaryClick.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.syrovia.myshop.ui.list.item.ExcelFileItem;

public class ExcelFileRecyclerviewItemBindingImpl extends ExcelFileRecyclerviewItemBinding {

    /**
     * With no included layouts and no id table, mapBindings finds all six views by their binding
     * tags.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * Shows the excelFile value, passed unchanged to DzBindingAdapter.setSrc.
     */
    @NonNull
    public final com.syrovia.view.DzImageView imageView;
    /**
     * Shows the excelName text.
     */
    @NonNull
    public final com.syrovia.view.DzTextView nameView;
    /**
     * Shows the description, with its text color taken from detailBackgroundColor.
     */
    @NonNull
    public final com.syrovia.view.DzTextView valueView;
    /**
     * Receives the SecondaryClickListener, so a tap reaches onSecondaryClick.
     */
    @NonNull
    public final com.syrovia.view.DzTextView deleteView;
    /**
     * Receives the PrimaryClickListener, so a tap reaches onPrimaryClick.
     */
    @NonNull
    public final com.syrovia.view.DzTextView editView;
    // listeners
    public SecondaryClickListener mViewModelCancelAndroidViewViewOnClickListenerValue;
    /**
     * Like the listener above, this one is created on the first bind with a non-null item and then
     * reused; only its value field changes.
     */
    public PrimaryClickListener mViewModelConfirmAndroidViewViewOnClickListenerValue;

    public ExcelFileRecyclerviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 6 tagged views into an array indexed by tag number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ExcelFileRecyclerviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observer slots, one for each LiveData field handled in onFieldChange, although six
        // views are bound.
        super(bindingComponent, root, 4
            );
        // Indices follow the tag numbers: 0 is the root, 1 the image, 2 the name, 3 the value, 4
        // delete and 5 edit.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.imageView = (com.syrovia.view.DzImageView) bindings[1];
        this.imageView.setTag(null);
        this.nameView = (com.syrovia.view.DzTextView) bindings[2];
        this.nameView.setTag(null);
        this.valueView = (com.syrovia.view.DzTextView) bindings[3];
        this.valueView.setTag(null);
        this.deleteView = (com.syrovia.view.DzTextView) bindings[4];
        this.deleteView.setTag(null);
        this.editView = (com.syrovia.view.DzTextView) bindings[5];
        this.editView.setTag(null);
        setRootTag(root);
        // No item is set yet, so the first pass runs every branch, binds null values and leaves
        // both click listeners unset.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is part of every mask in executeBindings, so setting it alone refreshes
                // every view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 21 is accepted; other ids return false and change nothing.
        if (21 == variableId) {
            setViewModel((ExcelFileItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ExcelFileItem ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 marks the item as replaced and is in every branch mask, so all fields and
            // both listeners are refreshed.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is excelName, 1 excelFile, 2 description and 3 detailBackgroundColor, matching
        // the updateLiveDataRegistration calls in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelExcelName((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelExcelFile((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 2 :
                return onChangeViewModelDescription((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 3 :
                return onChangeViewModelDetailBackgroundColor((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelExcelName(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.String> ViewModelExcelName, int fieldId) {
        // Only fieldId 0 marks the bit and returns true, which lets the base class schedule a
        // rebind.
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
    public final boolean onChangeViewModelExcelFile(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> ViewModelExcelFile, int fieldId) {
        // Slot 1 sets bit 0x2, which refreshes only the image.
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
    public final boolean onChangeViewModelDescription(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> ViewModelDescription, int fieldId) {
        // Slot 2 sets bit 0x4, which refreshes only the value text.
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
    public final boolean onChangeViewModelDetailBackgroundColor(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> ViewModelDetailBackgroundColor, int fieldId) {
        // Slot 3 sets bit 0x8, which refreshes only the value text color.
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

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a change during this pass sets new
        // bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Object viewModelExcelFileValue = null;
        com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> viewModelDescription = null;
        java.lang.Object viewModelDescriptionValue = null;
        ExcelFileItem viewModel = mViewModel;
        com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.String> viewModelExcelName = null;
        com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> viewModelDetailBackgroundColor = null;
        com.syrovia.myshop.databinding.ExcelFileRecyclerviewItemBindingImpl.PrimaryClickListener viewModelConfirmAndroidViewViewOnClickListener = null;
        com.syrovia.myshop.databinding.ExcelFileRecyclerviewItemBindingImpl.SecondaryClickListener viewModelCancelAndroidViewViewOnClickListener = null;
        java.lang.Integer viewModelDetailBackgroundColorValue = null;
        int viewModelDetailBackgroundColorValueInt = 0;
        java.lang.String viewModelExcelNameValue = null;
        com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> viewModelExcelFile = null;

        // With none of the six bits set, nothing is read and no view is touched.
        if ((dirtyFlags & 0x3fL) != 0) {



            // Both listeners depend only on the item, so they are rebuilt together when it is
            // replaced or everything is invalidated.
            if ((dirtyFlags & 0x30L) != 0) {



                    if (viewModel != null) {
                        // Each listener is made once and then re-pointed. A null item leaves both
                        // locals null, so setOnClickListener(null) below removes both tap
                        // handlers.
                        viewModelCancelAndroidViewViewOnClickListener = (mViewModelCancelAndroidViewViewOnClickListenerValue == null) ? (mViewModelCancelAndroidViewViewOnClickListenerValue = new com.syrovia.myshop.databinding.ExcelFileRecyclerviewItemBindingImpl.SecondaryClickListener()) : mViewModelCancelAndroidViewViewOnClickListenerValue;

                        viewModelCancelAndroidViewViewOnClickListener.value = viewModel;

                        viewModelConfirmAndroidViewViewOnClickListener = (mViewModelConfirmAndroidViewViewOnClickListenerValue == null) ? (mViewModelConfirmAndroidViewViewOnClickListenerValue = new com.syrovia.myshop.databinding.ExcelFileRecyclerviewItemBindingImpl.PrimaryClickListener()) : mViewModelConfirmAndroidViewViewOnClickListenerValue;

                        viewModelConfirmAndroidViewViewOnClickListener.value = viewModel;

                    }
            }
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.excelName
                        viewModelExcelName = viewModel.excelName;
                    }
                    // Registering on each pass moves slot 0 from the old item's excelName to the
                    // current one; a null item passes null.
                    updateLiveDataRegistration(0, viewModelExcelName);


                    if (viewModelExcelName != null) {
                        // read viewModel.excelName.value
                        viewModelExcelNameValue = viewModelExcelName.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.excelFile
                        viewModelExcelFile = viewModel.excelFile;
                    }
                    // excelFile holds an Object, which goes to setSrc without conversion.
                    updateLiveDataRegistration(1, viewModelExcelFile);


                    if (viewModelExcelFile != null) {
                        // read viewModel.excelFile.value
                        viewModelExcelFileValue = viewModelExcelFile.getValue();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.description
                        viewModelDescription = viewModel.description;
                    }
                    // description holds an Object, which is handed to DzBindingAdapter.setText
                    // without conversion.
                    updateLiveDataRegistration(2, viewModelDescription);


                    if (viewModelDescription != null) {
                        // read viewModel.description.value
                        viewModelDescriptionValue = viewModelDescription.getValue();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.detailBackgroundColor
                        viewModelDetailBackgroundColor = viewModel.detailBackgroundColor;
                    }
                    updateLiveDataRegistration(3, viewModelDetailBackgroundColor);


                    // A missing item or value leaves the Integer null, and safeUnbox turns that
                    // into 0.
                    if (viewModelDetailBackgroundColor != null) {
                        // read viewModel.detailBackgroundColor.value
                        viewModelDetailBackgroundColorValue = viewModelDetailBackgroundColor.getValue();
                    }


                    // read safeUnbox(viewModel.detailBackgroundColor.value)
                    viewModelDetailBackgroundColorValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDetailBackgroundColorValue);
            }
        }
        // Example: a change in excelFile gives flags 0x2, so of the updates below only this image
        // step runs.
        if ((dirtyFlags & 0x32L) != 0) {

            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setSrc(this.imageView, viewModelExcelFileValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, viewModelExcelNameValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setText(this.valueView, viewModelDescriptionValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // A null detailBackgroundColor unboxes to 0, the fully transparent color int.
            this.valueView.setTextColor(viewModelDetailBackgroundColorValueInt);
        }
        // Listeners are attached only when the item was replaced or everything was invalidated.
        if ((dirtyFlags & 0x30L) != 0) {

            this.deleteView.setOnClickListener(viewModelCancelAndroidViewViewOnClickListener);
            this.editView.setOnClickListener(viewModelConfirmAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        /**
         * This is set to the current item before the listener is attached, so it is non-null
         * whenever the listener is installed.
         */
        public ExcelFileItem value;
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the tapped view to the item, which decides what the edit action does.
            this.value.onPrimaryClick(arg0);
        }
    }
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        /**
         * Set to the current item in executeBindings before deleteView receives this listener.
         */
        public ExcelFileItem value;
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the tapped view to the item's onSecondaryClick.
            this.value.onSecondaryClick(arg0);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.excelName
        flag 1 (0x2L): viewModel.excelFile
        flag 2 (0x4L): viewModel.description
        flag 3 (0x8L): viewModel.detailBackgroundColor
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
