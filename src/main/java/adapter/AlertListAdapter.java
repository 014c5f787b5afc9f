/*
 * Uses the same row layout and flow as the colour-list adapter, but every row gets one shared text
 * colour given at construction. Binding sets the string, the colour and an AlertItemClickListener,
 * which calls selectItem with the bound position. selectItem is empty here, so a subclass supplies
 * the response to taps.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.myshop.R;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;

import java.util.List;

public class AlertListAdapter extends RecyclerView.Adapter<AlertListAdapter.AlertViewHolder> {

    public final List<String> items;
    /**
     * A single colour int applied to every row, with no per-row override and no fallback.
     */
    public final int textColor;

    public AlertListAdapter(List<String> items, int textColor) {
        this.items = items;
        this.textColor = textColor;
    }

    public void selectItem(int position) {
        // 默认是空实现，可在子类覆写.
    }

    private void handleItemClick(int position, View view) {
        selectItem(position);
    }

    public static void handleItemClick$Synthetic(AlertListAdapter adapter, int position, View view) {
        adapter.selectItem(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AlertViewHolder holder, int position) {
        String text = items.get(position);
        AutoScaleTextView textView = AlertViewHolder.getTextView(holder);
        textView.setText(text);
        holder.textView.setTextColor(textColor);
        holder.textView.setOnClickListener(new AlertItemClickListener(this, position));
    }

    @NonNull
    @Override
    public AlertViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view to the parent itself. The
        // parent is passed only so the layout params from the XML can be resolved.
        View view = layoutInflater.inflate(R.layout.layout_alert_list_dialog_item_view, parent, false);
        return new AlertViewHolder(view);
    }

    public static class AlertViewHolder extends RecyclerView.ViewHolder {
        public final AutoScaleTextView textView;

        public AlertViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.ast_alert_item);
        }

        public static AutoScaleTextView getTextView(AlertViewHolder holder) {
            return holder.textView;
        }
    }
}
