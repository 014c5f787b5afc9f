/*
 * Drives a row of tabs, one per user item, each labelled with its username and marked selected
 * when its position equals the tracked selection. The adapter registers itself as its own item
 * click listener. A click on a different tab is offered to an optional OnTabSelectedListener,
 * which can refuse the change by returning false. With no listener the selection always moves.
 * setSelectedPosition changes the selection directly, without asking the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.myshop.http.api.WdCloudUserApi;

import base.BaseListAdapter;
import base.AdapterListeners;
import shop.R;

public final class TabAdapter extends BaseListAdapter<WdCloudUserApi.Bean.ItemBean>
        implements AdapterListeners.ItemClickListener {

    // 当前选中界面。
    private int selectedPosition = 0;
    /**
     * Optional; when set, its result decides whether a click changes the selection.
     */
    @Nullable
    private TabAdapter.OnTabSelectedListener onTabSelectedListener;

    public void setOnTabSelectedListener(@Nullable OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    /**
     * Does not check the position against the item count and does not call the listener.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseListAdapter<WdCloudUserApi.Bean.ItemBean>.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder();
    }

    private final class TabHolder extends BaseListAdapter<WdCloudUserApi.Bean.ItemBean>.ItemHolder {
        private final TextView labelView;

        public TabHolder() {
            super(R.layout.item_select_template_tab);
            labelView = itemView.findViewById(R.id.item_select_template_label);
        }

        @Override
        public void bind(int position) {
            WdCloudUserApi.Bean.ItemBean infoBean = getItem(position);
            labelView.setText(infoBean.getUsername());
            labelView.setSelected(selectedPosition == position);
        }
    }

    public TabAdapter(Context activity) {
        super(activity);
        // Clicks are routed to onItemClick below, so the adapter itself holds the selection logic.
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, int position) {
        // Clicking the tab that is already selected does nothing, and the listener is not called.
        if (selectedPosition == position) return;
        if (onTabSelectedListener == null) {
            selectedPosition = position;
            notifyDataSetChanged();
            return;
        }
        // For example, with tab 0 selected and tab 2 clicked: if the listener returns true, the
        // selection becomes 2 and all rows rebind; if it returns false, tab 0 stays selected.
        if (onTabSelectedListener.onTabSelected(position)) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface OnTabSelectedListener {

        /**
         * Called before the selection changes; return true to accept the new position or false to
         * keep the current one.
         */
        boolean onTabSelected(int position);
    }
}
