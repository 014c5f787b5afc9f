/*
 * Binds a search toolbar layout (a root LinearLayout holding an edit field and four text views) to
 * the seven LiveData fields and four callbacks of an ActivityHelper view model. A LiveData change
 * or a new view model sets a bit in mDirtyFlags and leads to a rebind request. executeBindings
 * later takes and clears those bits under the object lock, rereads only the fields whose masks
 * match, and pushes the values into the views. Two small listener classes forward left and right
 * clicks to the view model they were last given. The constructor ends with invalidateAll, so the
 * first pass binds every view.
 */
package com.syrovia.myshop.databinding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.core.viewmodel.common.ActivityHelper;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.view.DzEditText;
import com.syrovia.view.DzTextView;

public class LibLayoutTwoRowSearchToolBindingBindingImpl extends LibLayoutTwoRowSearchToolBindingBinding  {

    /**
     * Both stay null because the layout has no included layouts and no views mapped by ID alone;
     * they are passed as-is to mapBindings.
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
    public final LinearLayout mboundView0;
    @NonNull
    public final DzEditText searchEdit;
    @NonNull
    public final DzTextView titleText;
    @NonNull
    public final DzTextView leftButton;
    @NonNull
    public final DzTextView middleText;
    @NonNull
    public final DzTextView rightButton;
    // OnClickListener
    public LeftClickListener mViewModelOnLeftClickAndroidViewViewOnClickListener;
    // OnClickListener
    public RightClickListener mViewModelOnRightClickAndroidViewViewOnClickListener;
    /**
     * mapBindings gathers the layout's six bound views into an array indexed from 0, which the
     * private constructor below unpacks.
     */
    public LibLayoutTwoRowSearchToolBindingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LibLayoutTwoRowSearchToolBindingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of LiveData slots this binding can observe, matching local ids 0 to
        // 6 in onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 7
            );
        // Array order is 0 root, 1 search edit, 2 title, 3 left button, 4 middle text, 5 right
        // button; each tag is cleared once its view has been taken.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchEdit = (DzEditText) bindings[1];
        this.searchEdit.setTag(null);
        this.titleText = (DzTextView) bindings[2];
        this.titleText.setTag(null);
        this.leftButton = (DzTextView) bindings[3];
        this.leftButton.setTag(null);
        this.middleText = (DzTextView) bindings[4];
        this.middleText.setTag(null);
        this.rightButton = (DzTextView) bindings[5];
        this.rightButton.setTag(null);
        // Ties the root view to this binding so the binding can be found again from the view.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the single full-invalidation
        // bit and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning rather than OR-ing is enough: every mask tested in executeBindings contains
        // 0x100, so this one bit makes the next pass reread and rebind everything.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the all-ones starting value, means a bind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5, the view model, is accepted; any other id returns false so the
        // caller learns this layout has no such variable.
        if (5 == variableId) {
            setViewModel((ActivityHelper) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ActivityHelper ViewModel) {
        // Bit 0x80 is part of every field mask, so the next pass rereads all seven LiveData fields
        // from the new model, re-registers observers on them and refreshes the listeners;
        // notifyPropertyChanged(5) then tells observers of this binding that the variable changed.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id is the slot given to updateLiveDataRegistration; an unknown id returns
        // false, which sets no bit and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((DzLiveData) object, fieldId);
            case 1 :
                return onRightTextChanged((DzLiveData) object, fieldId);
            case 2 :
                return onInputTypeChanged((DzLiveData) object, fieldId);
            case 3 :
                return onHintChanged((DzLiveData) object, fieldId);
            case 4 :
                return onLeftTextChanged((DzLiveData) object, fieldId);
            case 5 :
                return onSubtitleChanged((DzLiveData) object, fieldId);
            case 6 :
                return onSearchChanged((DzLiveData) object, fieldId);
        }
        return false;
    }
    public final boolean onTitleChanged(DzLiveData<Object, Object> viewModelTitle, int fieldId) {
        // Only fieldId 0 sets a bit (0x1 here); any other fieldId returns false with the flags
        // untouched. The six handlers below follow the same pattern, each with its own bit from
        // 0x2 to 0x40.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onRightTextChanged(DzLiveData<Object, Object> viewModelRightText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 drives setInputType on the search edit.
     */
    public final boolean onInputTypeChanged(DzLiveData<Object, Integer> viewModelInputType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onHintChanged(DzLiveData<Object, Object> viewModelHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onLeftTextChanged(DzLiveData<Object, Object> viewModelLeftText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSubtitleChanged(DzLiveData<Object, Object> viewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 drives the edit field's bound text through bindEditText.
     */
    public final boolean onSearchChanged(DzLiveData<Object, Object> viewModelSearch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a change arriving during this pass sets a
        // fresh bit and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData viewModelLeftText = null;
        LiveData viewModelRightText = null;
        java.lang.Object viewModelRightTextGetValue = null;
        java.lang.Object viewModelSearchGetValue = null;
        TextView.OnEditorActionListener viewModelOnActionAndroidWidgetTextViewOnEditorActionListener = null;
        java.lang.Object viewModelLeftTextGetValue = null;
        LiveData viewModelSubtitle = null;
        TextWatcher viewModelOnTextChangeAndroidViewViewFunction = null;
        int viewModelInputTypeGetValue = 0;
        java.lang.Integer viewModelInputTypeGetValueBoxed = null;
        LiveData viewModelInputType = null;
        LeftClickListener viewModelOnLeftClickAndroidViewViewOnClickListener = null;
        LiveData viewModelHint = null;
        LiveData viewModelTitle = null;
        RightClickListener viewModelOnRightClickAndroidViewViewOnClickListener = null;
        java.lang.Object viewModelTitleGetValue = null;
        java.lang.Object viewModelHintGetValue = null;
        LiveData viewModelSearch = null;
        java.lang.Object viewModelSubtitleGetValue = null;
        // Read once into a local so the whole pass works against one view model even if
        // setViewModel runs meanwhile.
        ActivityHelper viewModel = this.viewModel;

        // 0x1ff is the union of all nine bits, so the read phase is skipped entirely when no flag
        // is set.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Example: if only the title LiveData changed, dirtyFlags is 0x1; 0x1 & 0x181 is
            // nonzero so the title is reread, while 0x1 & 0x182 is zero so rightText is left
            // alone.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    // Registration runs even when the LiveData is null, so slot 0 always tracks
                    // the title object of the current view model.
                    updateLiveDataRegistration(0, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.getValue()
                        viewModelTitleGetValue = viewModelTitle.getValue();
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.rightText
                        viewModelRightText = viewModel.rightText;
                    }
                    updateLiveDataRegistration(1, viewModelRightText);


                    if (viewModelRightText != null) {
                        // read viewModel.rightText.getValue()
                        viewModelRightTextGetValue = viewModelRightText.getValue();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.inputType
                        viewModelInputType = viewModel.inputType;
                    }
                    updateLiveDataRegistration(2, viewModelInputType);


                    if (viewModelInputType != null) {
                        // read viewModel.inputType.getValue()
                        viewModelInputTypeGetValueBoxed = (java.lang.Integer) viewModelInputType.getValue();
                    }


                    // read safeUnbox(viewModel.inputType.getValue())
                    viewModelInputTypeGetValue = ViewDataBinding.safeUnbox(viewModelInputTypeGetValueBoxed);
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hint
                        viewModelHint = viewModel.hint;
                    }
                    updateLiveDataRegistration(3, viewModelHint);


                    if (viewModelHint != null) {
                        // read viewModel.hint.getValue()
                        viewModelHintGetValue = viewModelHint.getValue();
                    }
            }
            // Mask 0x180 holds no LiveData bit: listeners and callbacks are refreshed only for a
            // new view model or full invalidation. When viewModel is null the locals stay null, so
            // null listeners are set on the views below.
            if ((dirtyFlags & 0x180L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onLeftClick
                        if (mViewModelOnLeftClickAndroidViewViewOnClickListener == null) {
                            mViewModelOnLeftClickAndroidViewViewOnClickListener = new LeftClickListener();
                        }
                        viewModelOnLeftClickAndroidViewViewOnClickListener = mViewModelOnLeftClickAndroidViewViewOnClickListener;
                        viewModelOnLeftClickAndroidViewViewOnClickListener.value = viewModel;
                        // read viewModel::onRightClick
                        if (mViewModelOnRightClickAndroidViewViewOnClickListener == null) {
                            mViewModelOnRightClickAndroidViewViewOnClickListener = new RightClickListener();
                        }
                        viewModelOnRightClickAndroidViewViewOnClickListener = mViewModelOnRightClickAndroidViewViewOnClickListener;
                        viewModelOnRightClickAndroidViewViewOnClickListener.value = viewModel;
                        // read viewModel::onTextChange
                        viewModelOnTextChangeAndroidViewViewFunction = viewModel.onTextChange;
                        // read viewModel::onAction
                        viewModelOnActionAndroidWidgetTextViewOnEditorActionListener = viewModel.onAction;
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.leftText
                        viewModelLeftText = viewModel.leftText;
                    }
                    updateLiveDataRegistration(4, viewModelLeftText);


                    if (viewModelLeftText != null) {
                        // read viewModel.leftText.getValue()
                        viewModelLeftTextGetValue = viewModelLeftText.getValue();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.subtitle;
                    }
                    updateLiveDataRegistration(5, viewModelSubtitle);


                    if (viewModelSubtitle != null) {
                        // read viewModel.subtitle.getValue()
                        viewModelSubtitleGetValue = viewModelSubtitle.getValue();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.search
                        viewModelSearch = viewModel.search;
                    }
                    updateLiveDataRegistration(6, viewModelSearch);


                    if (viewModelSearch != null) {
                        // read viewModel.search.getValue()
                        viewModelSearchGetValue = viewModelSearch.getValue();
                    }
            }
        }
        // All writes follow all reads, and each write uses the same mask as the read that produced
        // its value, so a view is touched only when its source was reread.
        if ((dirtyFlags & 0x1c0L) != 0) {
            DzBindingAdapter.bindEditText(this.searchEdit, (java.lang.Object) viewModelSearchGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            this.searchEdit.setInputType(viewModelInputTypeGetValue);
        }
        // Editor action, text watcher and both click listeners are applied together under the
        // view-model mask.
        if ((dirtyFlags & 0x180L) != 0) {

            this.searchEdit.setOnEditorActionListener(viewModelOnActionAndroidWidgetTextViewOnEditorActionListener);
            this.searchEdit.addTextChangedListener(viewModelOnTextChangeAndroidViewViewFunction);
            this.leftButton.setOnClickListener(viewModelOnLeftClickAndroidViewViewOnClickListener);
            this.rightButton.setOnClickListener(viewModelOnRightClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // The hint value is set as the search edit's hint, leaving its text untouched.
            DzBindingAdapter.setHint(this.searchEdit, (java.lang.Object) viewModelHintGetValue);
        }
        // Mapping of texts to views: title to titleText, leftText to leftButton, subtitle to
        // middleText and rightText to rightButton, each through bindText.
        if ((dirtyFlags & 0x181L) != 0) {
            DzBindingAdapter.bindText(this.titleText, (java.lang.Object) viewModelTitleGetValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            DzBindingAdapter.bindText(this.leftButton, (java.lang.Object) viewModelLeftTextGetValue);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            DzBindingAdapter.bindText(this.middleText, (java.lang.Object) viewModelSubtitleGetValue);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            DzBindingAdapter.bindText(this.rightButton, (java.lang.Object) viewModelRightTextGetValue);
        }
    }
    // Listener Stub Implementations
    public static class LeftClickListener implements View.OnClickListener{
        /**
         * Set in executeBindings before the stub is attached; onClick passes the clicked view to
         * that view model's onLeftClick.
         */
        public ActivityHelper value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLeftClick(arg0);
        }
    }
    public static class RightClickListener implements View.OnClickListener{
        /**
         * Same arrangement as the left stub, forwarding to onRightClick.
         */
        public ActivityHelper value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRightClick(arg0);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel.title
        0x2L: viewModel.rightText
        0x4L: viewModel.inputType
        0x8L: viewModel.hint
        0x10L: viewModel.leftText
        0x20L: viewModel.subtitle
        0x40L: viewModel.search
        0x80L: viewModel
        0x100L: all bindings invalidated
    flag mapping end*/
}
