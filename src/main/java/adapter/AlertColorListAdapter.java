/*
 * Shows a list of strings in a RecyclerView and colours each row from its own entry in a parallel
 * colour list. onCreateViewHolder inflates the shared alert row layout, and the holder looks up
 * its AutoScaleTextView once. onBindViewHolder then sets the text and colour and attaches a
 * ListItemClickListener, which sends taps back to selectItem with the bound position. selectItem
 * does nothing here, so a subclass that overrides it decides what a tap does.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.myshop.R;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;

import java.util.List;

public class AlertColorListAdapter extends RecyclerView.Adapter<AlertColorListAdapter.AlertColorViewHolder> {
    /**
     * Row texts. A null list is allowed and counts as zero rows.
     */
    public final List<String> items;
    /**
     * Per-row colours, read with the same index as items, so this list needs at least as many
     * entries as items. A null entry falls back to the DZ_SYSTEM_ACTION_COLOR resource.
     */
    public final List<Integer> textColors;

    public AlertColorListAdapter(List<String> items, List<Integer> textColors) {
        this.items = items;
        this.textColors = textColors;
    }

    public void selectItem(int position) {
        // 默认是空实现，可在子类覆写.
    }

    private void handleItemClick(int position, View view) {
        selectItem(position);
    }

    /**
     * Static entry point that forwards to selectItem the same way handleItemClick does. The view
     * argument is not used.
     */
    public static void handleItemClick$Synthetic(AlertColorListAdapter adapter, int position, View view) {
        adapter.selectItem(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AlertColorViewHolder holder, int position) {
        String text = items.get(position);
        Integer textColor = textColors.get(position);
        if (textColor == null) {
            textColor = ResourceUtils.getColor(R.color.DZ_SYSTEM_ACTION_COLOR);
        }

        AutoScaleTextView textView = AlertColorViewHolder.getTextView(holder);
        textView.setText(text);
        holder.textView.setTextColor(textColor);
        // A new listener is created on every bind and keeps the position as it was at that bind.
        holder.textView.setOnClickListener(new ListItemClickListener(this, position));
    }

    @NonNull
    @Override
    public AlertColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_alert_list_dialog_item_view, parent, false);
        return new AlertColorViewHolder(view);
    }

    public static class AlertColorViewHolder extends RecyclerView.ViewHolder {
        public final AutoScaleTextView textView;

        public AlertColorViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.ast_alert_item);
        }

        public static AutoScaleTextView getTextView(AlertColorViewHolder holder) {
            return holder.textView;
        }
    }
}
