/*
 * Shows items in a ListView inside the common frame and reports the tapped row to an
 * OnSelectListener. ItemAdapter owns a copy of the items and draws each one as centred text from
 * toString(). The builder starts with the title and the confirm button hidden, so only the cancel
 * button remains in the row, and it takes the full width. Tapping a row and pressing cancel both
 * go through autoDismiss before the listener is called.
 */
package dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of choices with a cancel button; picking a row reports its position and item.
 */
public final class ListDialog {

    private ListDialog() {
    }

    public interface OnSelectListener<T> {
        void onSelected(BaseDialog dialog, int position, T data);

        default void onCancel(BaseDialog dialog) {
        }
    }

    /**
     * The rows of the list; textColor is a color resource, 0 keeps the default text color.
     */
    public static final class ItemAdapter<T> extends BaseAdapter {
        /**
         * The builder's setItems fills this list; the ListView reads rows from it only through
         * this adapter.
         */
        public final List<T> items = new ArrayList<>();
        @ColorRes
        public int textColor;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so an id changes when the items are replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused, and all its styling is set again below, so no row
            // keeps settings from the row it last showed.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            Context context = parent.getContext();
            // 14dp of padding on every side, worked out from the parent's display metrics each
            // time a row is drawn.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            T item = getItem(position);
            // A null item shows as an empty row instead of the text "null".
            textView.setText(item == null ? "" : item.toString());
            // With textColor 0, no color is set here, so a new TextView keeps the theme's default
            // color.
            if (textColor != 0) {
                textView.setTextColor(ContextCompat.getColor(context, textColor));
            }
            return textView;
        }
    }

    public static final class ListDialogBuilder<T> extends CommonDialogBuilder<ListDialogBuilder<T>> {

        public final TextView messageView;
        public final ListView listView;
        public final ItemAdapter<T> adapter = new ItemAdapter<>();
        public OnSelectListener<T> listener;

        public ListDialogBuilder(Context context) {
            super(context);
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER);
            messageView.setVisibility(View.GONE);
            bodyView.addView(messageView);
            listView = new ListView(context);
            listView.setAdapter(adapter);
            // The click position is passed straight through; the adapter's getItem resolves it
            // when the listener is called.
            listView.setOnItemClickListener((parent, view, position, id) -> onSelected(position));
            bodyView.addView(listView);
            // The list starts without a title; a caller's setTitle shows the row again.
            setTitle(null);
            // Hides confirm so only cancel remains; by its layout weight it then fills the button
            // row.
            confirmView.setVisibility(View.GONE);
        }

        @Override
        public ListDialogBuilder<T> setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        public ListDialogBuilder<T> setMessage(CharSequence message) {
            messageView.setText(message);
            messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
            return this;
        }

        public ListDialogBuilder<T> setItems(List<T> items) {
            // The caller's items are copied into the adapter's own list, so later changes to the
            // caller's list do not show; null just clears the list.
            adapter.items.clear();
            if (items != null) {
                adapter.items.addAll(items);
            }
            // Without this notification the ListView would go on drawing the old rows.
            adapter.notifyDataSetChanged();
            return this;
        }

        @SafeVarargs
        public final ListDialogBuilder<T> setItems(T... items) {
            // A null array becomes a null list, which clears the items.
            return setItems(items == null ? null : Arrays.asList(items));
        }

        /**
         * Picks the row: dismisses, then reports the position and item.
         */
        public void onSelected(int position) {
            // The dialog is closed before the listener runs; the item is still read from the
            // adapter afterwards. A position outside the list makes getItem throw.
            autoDismiss();
            if (listener != null) {
                listener.onSelected(dialog, position, adapter.getItem(position));
            }
        }

        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
            autoDismiss();
            if (listener != null) {
                listener.onCancel(dialog);
            }
        }
    }
}
