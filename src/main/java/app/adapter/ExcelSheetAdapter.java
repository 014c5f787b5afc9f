/*
 * Shows the sheet tabs of a workbook. A tap only reports the position through onSheetSelected. The
 * bold tab changes only when setSelected is called, which also redraws every tab so the old and
 * new selection both update.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.sheet.Workbook.Sheet;

/**
 * The sheet tabs of a workbook preview: one tab per sheet, named after it; tapping a tab reports
 * its position to {@link #onSheetSelected(int)}. The selected tab is drawn bold.
 */
public abstract class ExcelSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<Sheet> sheets = new ArrayList<>();
    /**
     * Not checked against the sheet count; a value outside the list simply leaves no tab bold.
     */
    public int selected;

    public ExcelSheetAdapter() {
    }

    public abstract void onSheetSelected(int position);

    /**
     * Does not notify the list, so the caller follows this with refresh or setSelected.
     */
    public void setData(@Nullable List<Sheet> data) {
        sheets.clear();
        if (data != null) {
            sheets.addAll(data);
        }
    }

    public void setSelected(int position) {
        selected = position;
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sheets.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tab = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tab) {
        };
        tab.setOnClickListener(v -> {
            // The position can be NO_POSITION while the holder is being removed or the data is
            // changing; such taps are ignored.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onSheetSelected(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tab = (TextView) holder.itemView;
        Sheet sheet = sheets.get(position);
        tab.setText(sheet.sheetName);
        boolean isSelected = position == selected;
        tab.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tab.setTextColor(isSelected ? Color.BLACK : Color.GRAY);
    }
}
