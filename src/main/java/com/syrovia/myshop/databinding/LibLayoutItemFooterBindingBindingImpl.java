/*
 * Keeps a footer row in step with a FooterItemModel. setFooterModel stores the model, and
 * executeBindings reads its seven LiveData fields, observes each in its own slot and applies them
 * to the text, the line and the container. Pending work is a bit set in mDirtyFlags, used under
 * the object's lock: change callbacks and setFooterModel add bits, and executeBindings takes and
 * clears them before touching any view. Slot n uses bit 1 << n for n from 0 to 6, a new model uses
 * 128 and a full refresh 256, and each view update runs on its slot bit or either of those two.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.core.list.item.model.FooterItemModel;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;

public class LibLayoutItemFooterBindingBindingImpl extends LibLayoutItemFooterBindingBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Slots, in order: containerBackground 1, lineBackground 2, lineHeight 4, textColor 8,
     * textSize 16, textGravity 32, text 64; then model 128 and full refresh 256.
     */
    public long mDirtyFlags;

    public LibLayoutItemFooterBindingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LibLayoutItemFooterBindingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 2 is the text, 1 the line and 0 the container; 7 is the number of LiveData slots
        // handled in onFieldChange.
        super(bindingComponent, root, 7, (TextView) bindings[2], (View) bindings[1], (LinearLayout) bindings[0]);
        this.mDirtyFlags = -1L;
        this.footerText.setTag(null);
        this.footerLine.setTag(null);
        this.footerContainer.setTag(null);
        this.setRootTag(root);
        // Sets mDirtyFlags to 256, replacing the -1 above, so the first pass refreshes every view
        // even without a model.
        this.invalidateAll();
    }

    public void setFooterModel(@Nullable FooterItemModel footerModel) {
        this.mFooterModel = footerModel;
        synchronized(this) {
            // Bit 128 is in every guard mask, so a new or null model re-reads all seven values and
            // re-registers every slot.
            this.mDirtyFlags |= 128L;
        }

        // 8 matches the variable id that setVariable routes here.
        this.notifyPropertyChanged(8);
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
            case 4:
                return this.onValue4Changed((DzLiveData)object, fieldId);
            case 5:
                return this.onValue5Changed((DzLiveData)object, fieldId);
            case 6:
                return this.onValue6Changed((DzLiveData)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * LiveData changes arrive with field id 0; this handler sets slot 0's bit 1, any other id
     * returns false, and the six after it follow the same pattern with bits 2 to 64.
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

    public final boolean onValue3Changed(DzLiveData<Object, Integer> DzLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        } else {
            return false;
        }
    }

    public final boolean onValue4Changed(DzLiveData<Object, Float> DzLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
                return true;
            }
        } else {
            return false;
        }
    }

    public final boolean onValue5Changed(DzLiveData<Object, Integer> DzLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
                return true;
            }
        } else {
            return false;
        }
    }

    public final boolean onValue6Changed(DzLiveData<Object, Object> DzLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 64L;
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
            // Taking and clearing the bits in one locked step means a change during this pass sets
            // fresh bits and triggers another rebind instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        FooterItemModel footerModel = this.mFooterModel;
        Object containerBackground = null;
        Object lineBackground = null;
        Object lineHeight = null;
        int textColor = 0;
        float textSize = 0.0F;
        int textGravity = 0;
        Object text = null;
        // 511 covers all nine bits; each guard is 384 plus one slot bit, so after only textSize
        // changes, dirtyFlags is 16, and only the 400 guard passes.
        if ((dirtyFlags & 511L) != 0L) {
            if ((dirtyFlags & 385L) != 0L) {
                LiveData containerBackgroundData = footerModel != null ? footerModel.containerBackground : null;
                // Moves slot 0's observer to the new LiveData, or drops it when the model or field
                // is null, leaving a null value for the adapter.
                this.updateLiveDataRegistration(0, containerBackgroundData);
                containerBackground = containerBackgroundData != null ? containerBackgroundData.getValue() : null;
            }

            if ((dirtyFlags & 386L) != 0L) {
                LiveData lineBackgroundData = footerModel != null ? footerModel.lineBackground : null;
                this.updateLiveDataRegistration(1, lineBackgroundData);
                lineBackground = lineBackgroundData != null ? lineBackgroundData.getValue() : null;
            }

            if ((dirtyFlags & 388L) != 0L) {
                LiveData lineHeightData = footerModel != null ? footerModel.lineHeight : null;
                this.updateLiveDataRegistration(2, lineHeightData);
                lineHeight = lineHeightData != null ? lineHeightData.getValue() : null;
            }

            if ((dirtyFlags & 392L) != 0L) {
                LiveData textColorData = footerModel != null ? footerModel.textColor : null;
                this.updateLiveDataRegistration(3, textColorData);
                // safeUnbox turns a null into 0, so a missing colour, size or gravity is applied
                // as 0 rather than failing.
                textColor = ViewDataBinding.safeUnbox(textColorData != null ? (Integer) textColorData.getValue() : null);
            }

            if ((dirtyFlags & 400L) != 0L) {
                LiveData textSizeData = footerModel != null ? footerModel.textSize : null;
                this.updateLiveDataRegistration(4, textSizeData);
                textSize = ViewDataBinding.safeUnbox(textSizeData != null ? (Float) textSizeData.getValue() : null);
            }

            if ((dirtyFlags & 416L) != 0L) {
                LiveData textGravityData = footerModel != null ? footerModel.textGravity : null;
                this.updateLiveDataRegistration(5, textGravityData);
                textGravity = ViewDataBinding.safeUnbox(textGravityData != null ? (Integer) textGravityData.getValue() : null);
            }

            if ((dirtyFlags & 448L) != 0L) {
                LiveData textData = footerModel != null ? footerModel.text : null;
                this.updateLiveDataRegistration(6, textData);
                if (textData != null) {
                    text = textData.getValue();
                }
            }
        }

        if ((dirtyFlags & 416L) != 0L) {
            this.footerText.setGravity(textGravity);
        }

        if ((dirtyFlags & 448L) != 0L) {
            DzBindingAdapter.setText(this.footerText, text);
        }

        if ((dirtyFlags & 392L) != 0L) {
            this.footerText.setTextColor(textColor);
        }

        if ((dirtyFlags & 400L) != 0L) {
            // The androidx adapter applies this float as a pixel size.
            TextViewBindingAdapter.setTextSize(this.footerText, textSize);
        }

        if ((dirtyFlags & 388L) != 0L) {
            DzBindingAdapter.setLayoutHeight(this.footerLine, lineHeight);
        }

        if ((dirtyFlags & 386L) != 0L) {
            DzBindingAdapter.setBackground(this.footerLine, lineBackground);
        }

        if ((dirtyFlags & 385L) != 0L) {
            DzBindingAdapter.setBackground(this.footerContainer, containerBackground);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including right after construction.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 256L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 8 belongs to this layout; any other id returns false and changes
        // nothing.
        if (8 == variableId) {
            this.setFooterModel((FooterItemModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }
}
