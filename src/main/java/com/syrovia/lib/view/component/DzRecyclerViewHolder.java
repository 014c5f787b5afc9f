/*
 * Wraps a content view in a ViewGroup that serves as the RecyclerView item view, and keeps the
 * ListItem currently bound plus a map of extras. The constructor sizes the wrapper to MATCH_PARENT
 * in each dimension where the content asks for it and to WRAP_CONTENT otherwise. It then adds the
 * content under a shared id and stores the content's binding on the wrapper's binding tag. The
 * adapter records the bound position under ViewPositionKey and uses isItem to skip rebinding the
 * same item.
 */
package com.syrovia.lib.view.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import base.common.util.ObjectUtils;

import core.view.list.model.ListItem;

import com.syrovia.common.DzArrays;
import com.syrovia.myshop.R;

import java.util.HashMap;
import java.util.Map;

public class DzRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Generated once when the class loads and given to every content view, so all holders share
     * the same child id.
     */
    public static final int containerId = View.generateViewId();

    public int layoutWidth;
    public int layoutHeight;
    public ListItem item;

    @NonNull public View contentView;
    public DzRecyclerViewHolder(@NonNull ViewGroup itemView, View subView, int viewType) {
        super(itemView);

        // A null content view is replaced by an empty Space, so contentView is never null.
        if( null == subView ) {
            subView = new Space(itemView.getContext());
        }

        layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        ViewGroup.LayoutParams layoutParams = null != subView ? subView.getLayoutParams() : null;

        if(null != layoutParams ) {
            if ( ViewGroup.LayoutParams.MATCH_PARENT == layoutParams.width )
                layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;

            if ( ViewGroup.LayoutParams.MATCH_PARENT == layoutParams.height )
                layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // New layout params are written only when a dimension differs or when none exist, because
        // setLayoutParams requests a new layout.
        if( null != this.itemView ) {
            boolean layoutChanged = false;
            ViewGroup.LayoutParams groupLayoutParams = this.itemView.getLayoutParams();
            if ( null != groupLayoutParams ) {
                if ( layoutWidth != groupLayoutParams.width ) {
                    layoutChanged = true;
                    groupLayoutParams.width = layoutWidth;
                }

                if ( layoutHeight != groupLayoutParams.height ) {
                    layoutChanged = true;
                    groupLayoutParams.height = layoutHeight;
                }
            } else {
                layoutChanged = true;
                groupLayoutParams = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
            }

            if( layoutChanged ) {
                this.itemView.setLayoutParams(groupLayoutParams);
            }
        }

        ViewGroup group = itemView;
        if( (null != this.itemView) && (this.itemView instanceof ViewGroup) && (null != subView)) {
            group = (ViewGroup) this.itemView;
            subView.setId( containerId );
            group.addView(subView);
        }

        // The content's binding is stored under the wrapper's R.id.dataBinding tag only when the
        // wrapper has no binding of its own.
        ViewDataBinding viewHolderBinding = DataBindingUtil.findBinding(subView);
        if (null == DataBindingUtil.findBinding(group)) {
            group.setTag(R.id.dataBinding, viewHolderBinding);
        }

        if (null == DataBindingUtil.findBinding(this.itemView)) {
            if( null != this.itemView) {
                this.itemView.setTag(R.id.dataBinding, viewHolderBinding);
            }
        }

        this.contentView = subView;
        this.item = null;
    }

    /**
     * bindHolder calls this to skip setting an item that is already on this holder.
     */
    public boolean isItem(ListItem other) {
        return ObjectUtils.isSame(this.item, other );
    }

    public void setItem(ListItem item) {
        this.item = item;
    }

    /**
     * Created by the first putExtra. Until then it stays null, and removeExtra and getExtra treat
     * it as empty.
     */
    public Map<Object, Object> extras = null;

    /**
     * A null key is rejected with false; otherwise the value replaces any earlier value under that
     * key.
     */
    public boolean putExtra( Object key, Object value ) {
        if( null == key ) {
            return false;
        }

        if( null == extras ) {
            extras = new HashMap<>();
        }

        extras.put( key, value );
        return true;
    }

    public Object removeExtra( Object key ) {
        if(null == key || DzArrays.isMapEmpty( extras ) ) {
            return null;
        }

        return extras.remove(key);
    }

    public Object getExtra( Object key ) {
        if(null == key || DzArrays.isMapEmpty( extras ) ) {
            return null;
        }

        return extras.get(key);
    }

    /**
     * Key under which bindHolder stores the bound position; releaseHolder removes it.
     */
    public static final String ViewPositionKey = "DzRecyclerViewHolder_ViewPositionKey";
}
