/*
 * Holds two callback types the list adapters call with the list, the tapped view and its position:
 * one for a whole row, one for a view inside a row.
 */
package base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row and row-child click callbacks of the app's list adapters.
 */
public final class AdapterListeners {

    /**
     * The private constructor means only the nested interfaces are used.
     */
    private AdapterListeners() {
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface ChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }
}
