/*
 * Keeps a list of items for a RecyclerView and turns list edits into the matching notify calls.
 * Click handling is wired on every bind, not when the holder is created. bindClicks points the row
 * and each registered child id at the holder, and onClick sends the click to the row listener or
 * to the child listener stored under that view's id. A row that is recycled after a listener is
 * added or removed is rewired by its next bind. The attached RecyclerView is stored so that
 * holders can inflate against it and listeners receive it.
 */
package base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: holders inflate their layout and bind a position;
 * row and child clicks go to the listeners set on the adapter.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter<T>.BaseHolder> {

    /**
     * Adapter-level names for the shared listener types; the setters take the AdapterListeners
     * base interfaces, so either can be passed.
     */
    public interface OnItemClickListener extends AdapterListeners.ItemClickListener {
    }

    public interface OnChildClickListener extends AdapterListeners.ChildClickListener {
    }

    /** Payload of notifyItemSelected: the row rebinds in place. */
    public static final Object PAYLOAD_SELECTED = new Object();

    public final Context context;
    /**
     * Public and replaceable, possibly with null, so every method that reads it checks for null
     * first.
     */
    public List<T> items = new ArrayList<>();
    public RecyclerView recyclerView;

    private AdapterListeners.ItemClickListener mItemClickListener;
    /**
     * Keyed by child view id, so each id holds one listener and a later registration replaces the
     * earlier one. A null value keeps its key, which makes bindClicks clear that child's click
     * handler.
     */
    private final SparseArray<AdapterListeners.ChildClickListener> mChildClickListeners = new SparseArray<>();

    public BaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The item at the position, or null when the position is outside the list.
     */
    @Nullable
    public T getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Replaces the items with a copy of the list; null empties it.
     */
    public void setData(@Nullable List<T> data) {
        // Copying keeps later changes to the caller's list from reaching the adapter without a
        // notify call.
        items = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void setItems(@Nullable List<T> data) {
        setData(data);
    }

    public void addItem(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        // The new item is always appended, so its position is the old size; with 3 items it is
        // inserted at 3.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one moved up, and bind(position) took their old positions.
        // Rebinding the tail refreshes them: removing 2 of 5 leaves 4 items and rebinds range (2,
        // 2).
        notifyItemRangeChanged(position, items.size() - position);
    }

    public void updateItem(int position, T item) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void refreshItem(int position) {
        // For items changed in place, where the list entry itself is unchanged.
        notifyItemChanged(position);
    }

    public void clearItems() {
        if (items == null) {
            return;
        }
        // Empties the current list instance instead of replacing it.
        items.clear();
        notifyDataSetChanged();
    }

    public void notifyItemSelected(int position) {
        notifyItemChanged(position, PAYLOAD_SELECTED);
    }

    public String getString(@StringRes int id) {
        return context.getString(id);
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public void setItemClickListener(@Nullable AdapterListeners.ItemClickListener listener) {
        mItemClickListener = listener;
        // Rebinding every row reruns bindClicks, so rows already on screen gain or lose the row
        // click handler.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(@Nullable AdapterListeners.ItemClickListener listener) {
        setItemClickListener(listener);
    }

    /**
     * Clicks on the child view with this id in any row go to the listener.
     */
    public void setChildClickListener(@IdRes int id, @Nullable AdapterListeners.ChildClickListener listener) {
        mChildClickListeners.put(id, listener);
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(@IdRes int id, @Nullable AdapterListeners.ChildClickListener listener) {
        setChildClickListener(id, listener);
    }

    public void addChildClickListener(@IdRes int id, @Nullable AdapterListeners.ChildClickListener listener) {
        setChildClickListener(id, listener);
    }

    public void addChildClickViewId(@IdRes int id, @Nullable AdapterListeners.ChildClickListener listener) {
        setChildClickListener(id, listener);
    }

    public void addChildClickViewIds(@IdRes int id, @Nullable AdapterListeners.ChildClickListener listener) {
        setChildClickListener(id, listener);
    }

    /**
     * The layout manager set on a RecyclerView that has none; a vertical list by default.
     */
    @Nullable
    public RecyclerView.LayoutManager onCreateLayoutManager(@NonNull Context context) {
        // A subclass may return null to leave the RecyclerView without a layout manager.
        return new LinearLayoutManager(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept for the lifetime of the attachment as the parent used by layout-id holders and as
        // the first argument passed to listeners.
        this.recyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = onCreateLayoutManager(context);
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Clicks are wired before bind, so a click listener that a subclass sets in bind on the
        // row or a child replaces the one bindClicks set.
        holder.bindClicks();
        holder.bind(position);
    }

    /**
     * One row: its layout is inflated against the list, and bind(position) fills it.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BaseHolder(@LayoutRes int layoutId) {
            // Inflating against the list without attaching gives the row root layout params for
            // the RecyclerView. The RecyclerView adds the view itself later.
            this(LayoutInflater.from(context).inflate(layoutId, recyclerView, false));
        }

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);

        public final <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        public final void bindClicks() {
            // Setting null when no listener exists removes a handler left on a recycled row from
            // an earlier bind.
            itemView.setOnClickListener(mItemClickListener != null ? this : null);
            for (int i = 0; i < mChildClickListeners.size(); i++) {
                // An id that this row's layout lacks finds nothing and is skipped.
                View child = itemView.findViewById(mChildClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(mChildClickListeners.valueAt(i) != null ? this : null);
                }
            }
        }

        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
            // The position is negative when the holder no longer has one, for example while its
            // row is being removed, and such clicks are dropped.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            // The row view is checked first; every other view reaching this handler was wired by
            // bindClicks for a registered child id.
            if (view == itemView) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(recyclerView, view, position);
                }
                return;
            }
            // Looked up again at click time, so a listener replaced after binding still receives
            // the click.
            AdapterListeners.ChildClickListener listener = mChildClickListeners.get(view.getId());
            if (listener != null) {
                listener.onChildClick(recyclerView, view, position);
            }
        }
    }
}
