// Stand-in for ScrollablePanel (Kelin's table view, renamed into this tree as
// com.syrovia.view.ScrollablePanel): a table filled from a PanelAdapter. Row 0 is the header and
// stays on top; the other rows scroll vertically, and all columns scroll horizontally together.
// Each column is as wide as its widest cell among the header and the rows laid out so far.
package com.syrovia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only row 0 is pinned here, and every column scrolls sideways, while Kelin's ScrollablePanel pins
 * both the first row and the first column in place.
 */
public class ScrollablePanel extends FrameLayout {
    private final LinearLayout mHeaderRow;
    private final RecyclerView mRowsView;
    private final LinearLayoutManager mLayoutManager;
    private final SparseIntArray mColumnWidths = new SparseIntArray();
    private PanelAdapter mPanelAdapter;
    private RowHolder mHeaderHolder;

    public ScrollablePanel(Context context) {
        this(context, null);
    }

    public ScrollablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.setFillViewport(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mHeaderRow = new LinearLayout(context);
        mHeaderRow.setOrientation(LinearLayout.HORIZONTAL);
        mRowsView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context);
        mRowsView.setLayoutManager(mLayoutManager);
        column.addView(mHeaderRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(mRowsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
        horizontal.addView(column, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(horizontal, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRowsView.setAdapter(new RowsAdapter());
    }

    public void setPanelAdapter(PanelAdapter panelAdapter) {
        mPanelAdapter = panelAdapter;
        refresh();
    }

    /** Rebuilds the table from the adapter. */
    public void refresh() {
        mColumnWidths.clear();
        mHeaderRow.removeAllViews();
        mHeaderHolder = null;
        if (mPanelAdapter != null && mPanelAdapter.getRowCount() > 0) {
            mHeaderHolder = new RowHolder(mHeaderRow);
            bindRow(mHeaderHolder, 0);
        }
        RecyclerView.Adapter<?> adapter = mRowsView.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /** Scrolls the rows so that this row is the first one under the header. */
    public void scrollTo(int row) {
        mLayoutManager.scrollToPositionWithOffset(Math.max(0, row - 1), 0);
    }

    private void bindRow(RowHolder holder, int row) {
        int columns = mPanelAdapter.getColumnCount();
        while (holder.cells.size() > columns) {
            holder.cells.remove(holder.cells.size() - 1);
            holder.row.removeViewAt(holder.row.getChildCount() - 1);
        }
        boolean widened = false;
        for (int column = 0; column < columns; column++) {
            int type = mPanelAdapter.getItemViewType(row, column);
            RecyclerView.ViewHolder cell = column < holder.cells.size() ? holder.cells.get(column) : null;
            if (cell == null || holder.types.get(column, Integer.MIN_VALUE) != type) {
                cell = mPanelAdapter.onCreateViewHolder(holder.row, type);
                if (column < holder.cells.size()) {
                    holder.cells.set(column, cell);
                    holder.row.removeViewAt(column);
                    holder.row.addView(cell.itemView, column);
                } else {
                    holder.cells.add(cell);
                    holder.row.addView(cell.itemView);
                }
                holder.types.put(column, type);
            }
            mPanelAdapter.onBindViewHolder(cell, row, column);
            View view = cell.itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int width = Math.max(view.getMeasuredWidth(), lp != null && lp.width > 0 ? lp.width : 0);
            if (width > mColumnWidths.get(column, 0)) {
                mColumnWidths.put(column, width);
                widened = true;
            }
        }
        applyWidths(holder);
        if (widened && holder != mHeaderHolder) {
            if (mHeaderHolder != null) applyWidths(mHeaderHolder);
            mRowsView.post(() -> {
                for (int i = 0; i < mRowsView.getChildCount(); i++) {
                    RecyclerView.ViewHolder vh = mRowsView.getChildViewHolder(mRowsView.getChildAt(i));
                    if (vh instanceof RowHolder) applyWidths((RowHolder) vh);
                }
            });
        }
    }

    private void applyWidths(RowHolder holder) {
        for (int column = 0; column < holder.cells.size(); column++) {
            View view = holder.cells.get(column).itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int width = mColumnWidths.get(column, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (lp == null) {
                view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (lp.width != width) {
                lp.width = width;
                view.setLayoutParams(lp);
            }
        }
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final List<RecyclerView.ViewHolder> cells = new ArrayList<>();
        final SparseIntArray types = new SparseIntArray();

        RowHolder(LinearLayout row) {
            super(row);
            this.row = row;
        }
    }

    private final class RowsAdapter extends RecyclerView.Adapter<RowHolder> {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            bindRow(holder, position + 1);
        }

        @Override
        public int getItemCount() {
            return mPanelAdapter == null ? 0 : Math.max(0, mPanelAdapter.getRowCount() - 1);
        }
    }

    public abstract static class PanelAdapter {
        public abstract int getRowCount();

        public abstract int getColumnCount();

        public int getItemViewType(int row, int column) {
            return 0;
        }

        public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column);
    }
}
