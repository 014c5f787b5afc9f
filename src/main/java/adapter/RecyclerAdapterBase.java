/*
 * Abstract section contract: item count, a single view type, holder creation, and binding by
 * position and list index. getItemOffset returns 0 unless overridden.
 */
package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerAdapterBase {

    public abstract int getItemCount();

    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);
    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position, int listIndex);

    public int getItemOffset(int viewType, int listIndex) { return 0; }
}
