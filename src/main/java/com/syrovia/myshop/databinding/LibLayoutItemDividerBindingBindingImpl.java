/*
 * Keeps a divider row in step with a DividerItemModel. setDividerModel stores the model, and
 * executeBindings reads its four LiveData values, observes each in a numbered slot and applies
 * them to the line and the container. Pending work is a bit set in mDirtyFlags, used under the
 * object's lock: change callbacks and setDividerModel add bits, and executeBindings takes and
 * clears them before touching views. Slots 0 to 3 use bits 1, 2, 4 and 8, a new model uses 16 and
 * a full refresh 32, so each view update runs on its own slot bit or either shared bit.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.common.util.log.LogHelper;
import app.core.list.item.model.DividerItemModel;
import app.core.util.ResUtils;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;

public class LibLayoutItemDividerBindingBindingImpl extends LibLayoutItemDividerBindingBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Read and written only inside synchronized(this); bits 1, 2, 4 and 8 are LiveData slots 0 to
     * 3, 16 is a new model and 32 is a full refresh.
     */
    public long mDirtyFlags;

    public LibLayoutItemDividerBindingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LibLayoutItemDividerBindingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the container and index 1 the line; 4 is the number of LiveData slots that
        // onFieldChange handles.
        super(bindingComponent, root, 4, (View) bindings[1], (LinearLayout) bindings[0]);
        this.mDirtyFlags = -1L;
        this.dividerLine.setTag(null);
        this.dividerContainer.setTag(null);
        this.setRootTag(root);
        // Sets mDirtyFlags to 32, replacing the -1 above, and requests a rebind, so the first
        // executeBindings refreshes every view even before a model is set.
        this.invalidateAll();
    }

    /**
     * A new model, null included, sets bit 16, which is inside every guard mask, so all four
     * values are re-read and every slot is re-registered against the new model's LiveData.
     */
    public void setDividerModel(@Nullable DividerItemModel DividerModel) {
        this.mDividerModel = DividerModel;
        synchronized(this) {
            this.mDirtyFlags |= 16L;
        }

        // 4 is the same variable id that setVariable routes here.
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onValue0Changed((DzLiveData)object, fieldId);
            case 1:
                return this.onValue1Changed((DzLiveData)object, fieldId);
            case 2:
                return this.onValue2Changed((DzLiveData)object, fieldId);
            case 3:
                return this.onValue3Changed((DzLiveData)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Sets bit 1 for slot 0, lineHeight; LiveData changes arrive with field id 0, and any other id
     * is ignored with false. The next three handlers do the same with bits 2, 4 and 8.
     */
    public final boolean onValue0Changed(DzLiveData<Object, Object> DzLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    public final boolean onValue1Changed(DzLiveData<Object, Object> DzLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        } else {
            return false;
        }
    }

    public final boolean onValue2Changed(DzLiveData<Object, Object> DzLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        } else {
            return false;
        }
    }

    public final boolean onValue3Changed(DzLiveData<Object, Object> DzLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        DividerItemModel dividerModel = this.mDividerModel;
        Object lineHeight = null;
        Object lineMarginStart = null;
        Object containerBackground = null;
        Object lineBackground = null;
        // 63 covers all six bits, and each guard below is 48 plus one slot bit; after only
        // lineMarginStart changes, dirtyFlags is 2, so 2 & 50 passes while 2 & 49, 2 & 52 and 2 &
        // 56 are 0, and only the margin updates.
        if ((dirtyFlags & 63L) != 0L) {
            if ((dirtyFlags & 49L) != 0L) {
                LiveData lineHeightData = dividerModel != null ? dividerModel.lineHeight : null;
                // Moves slot 0's observer to the new LiveData, or drops it when the model or field
                // is null; a null source gives a null value to the adapter.
                this.updateLiveDataRegistration(0, lineHeightData);
                lineHeight = lineHeightData != null ? lineHeightData.getValue() : null;
            }

            if ((dirtyFlags & 50L) != 0L) {
                LiveData lineMarginStartData = dividerModel != null ? dividerModel.lineMarginStart : null;
                this.updateLiveDataRegistration(1, lineMarginStartData);
                lineMarginStart = lineMarginStartData != null ? lineMarginStartData.getValue() : null;
            }

            if ((dirtyFlags & 52L) != 0L) {
                LiveData containerBackgroundData = dividerModel != null ? dividerModel.containerBackground : null;
                this.updateLiveDataRegistration(2, containerBackgroundData);
                containerBackground = containerBackgroundData != null ? containerBackgroundData.getValue() : null;
            }

            if ((dirtyFlags & 56L) != 0L) {
                LiveData lineBackgroundData = dividerModel != null ? dividerModel.lineBackground : null;
                this.updateLiveDataRegistration(3, lineBackgroundData);
                lineBackground = lineBackgroundData != null ? lineBackgroundData.getValue() : null;
            }
        }

        if ((dirtyFlags & 49L) != 0L) {
            DzBindingAdapter.setLayoutHeight(this.dividerLine, lineHeight);
        }

        if ((dirtyFlags & 50L) != 0L) {
            View line = this.dividerLine;
            if (line != null) {
                float marginStart = 0.0F;
                // An Integer is first tried as a dimension resource id; any other type, null
                // included, leaves the margin at 0.
                if (lineMarginStart instanceof Integer) {
                    try {
                        marginStart = ResUtils.getDimension((Integer) lineMarginStart);
                    } catch (Throwable e) {
                        // not a dimension resource id, use the int as a raw pixel value
                        LogHelper.logWithValue("setLayoutMarginStart, int value is not dimmen res id, try int marginStart, int layoutMarginStart = ",
                                lineMarginStart, "DzBindingAdapter");
                        marginStart = (Integer) lineMarginStart;
                    }
                } else if (lineMarginStart instanceof Float) {
                    marginStart = (Float) lineMarginStart;
                }

                ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
                // Only params that carry margins are changed; otherwise the computed margin is not
                // applied.
                ViewGroup.MarginLayoutParams marginParams = layoutParams instanceof ViewGroup.MarginLayoutParams
                        ? (ViewGroup.MarginLayoutParams) layoutParams : null;
                if (marginParams != null) {
                    marginParams.setMarginStart((int) marginStart);
                    // Setting the params back makes the view lay out again with the new margin.
                    line.setLayoutParams(marginParams);
                }
            }
        }

        if ((dirtyFlags & 56L) != 0L) {
            DzBindingAdapter.setBackground(this.dividerLine, lineBackground);
        }

        if ((dirtyFlags & 52L) != 0L) {
            DzBindingAdapter.setBackground(this.dividerContainer, containerBackground);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 32L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 4 belongs to this layout; any other id returns false and changes
        // nothing.
        if (4 == variableId) {
            this.setDividerModel((DividerItemModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }
}
