/*
 * A BaseAdapter whose rows are ItemHolders, inner holders that build a row from a layout id or
 * from an existing view.
 */
package base;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

/**
 * A BaseAdapter whose rows are ItemHolders.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter<T> {

    public BaseListAdapter(Context context) {
        super(context);
    }

    public abstract class ItemHolder extends BaseHolder {

        public ItemHolder(@LayoutRes int layoutId) {
            super(layoutId);
        }

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
