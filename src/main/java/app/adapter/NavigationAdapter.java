/*
 * Drives a home bottom navigation bar in which each tab is an icon and a label, all laid out in
 * one row. The adapter handles its own item clicks. It asks an optional listener whether the tab
 * change is allowed, and when it is, records the new position and rebinds every tab so only that
 * one draws as selected.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseAdapter;
import com.syrovia.myshop.R;
import base.AdapterListeners;

/**
 * 首页底部导航 Adapter
 */
public final class NavigationAdapter extends BaseAdapter<NavigationAdapter.NavItem> implements AdapterListeners.ItemClickListener {

    public interface OnNavigationListener {
        // 选中某个 tab 项时触发的事件
        boolean onNavigationItemSelected(int position);
    }

    /**
     * Index of the highlighted tab; starts at the first tab and is never checked against the item
     * count.
     */
    private int selectedPosition = 0;

    @Nullable
    private OnNavigationListener listener;

    public void setListener(@Nullable OnNavigationListener l) {
        this.listener = l;
    }

    public NavigationAdapter(@NonNull Context context) {
        super(context);
        // Registers the adapter as its own click handler, so onItemClick below receives every tab
        // tap.
        setItemClickListener(this);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NavHolder();
    }

    @NonNull
    @Override
    public RecyclerView.LayoutManager onCreateLayoutManager(@NonNull Context context) {
        // The span count equals the number of tabs, giving one column per tab in a single row;
        // items must already be set and non-empty here, since GridLayoutManager rejects a span
        // count below 1.
        return new GridLayoutManager(context, items.size(), RecyclerView.VERTICAL, false);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemClick(@NonNull RecyclerView recyclerView, @NonNull View itemView, int position) {
        // Tapping the already selected tab neither calls the listener nor rebinds.
        if (selectedPosition == position) {
            return;
        }

        // 未设置监听，或监听允许切换时，才更新选中项并刷新
        if (listener == null || listener.onNavigationItemSelected(position)) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    private final class NavHolder extends BaseHolder {
        private final ImageView iconView;
        private final TextView titleView;

        NavHolder() {
            super(R.layout.home_navigation_item);

            iconView = itemView.findViewById(R.id.iv_home_navigation_icon);
            titleView = itemView.findViewById(R.id.tv_home_navigation_title);
        }

        @Override
        public void bind(int position) {
            NavItem navigation = getItem(position);

            iconView.setImageDrawable(navigation.getIcon());
            titleView.setText(navigation.getLabel());

            // Icon and title take the selected state only for the tab matching selectedPosition,
            // so the full rebind clears it on every other tab.
            iconView.setSelected(selectedPosition == position);
            titleView.setSelected(selectedPosition == position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Moves the highlight directly without asking the listener, and rebinds all tabs even when the
     * position is unchanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Immutable tab description holding a label and an icon drawable.
     */
    public static class NavItem {
        private final Drawable icon;
        private final String label;

        public NavItem(String label, Drawable icon) {
            this.label = label;
            this.icon = icon;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }
    }
}
