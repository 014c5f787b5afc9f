/*
 * Shows the sheet names as tabs in a RecyclerView. The tab at selectedIndex gets the base color
 * with white text, and the others get white with dark gray text. Each tab gets a
 * SheetClickListener built from this adapter and the tab's position. setSheets and
 * setSelectedIndex only store values, so the caller must notify the adapter to redraw.
 */
package com.syrovia.excelview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.myshop.R;
import app.common.preview.SheetClickListener;
import app.common.ui.DimenUtils;

import com.syrovia.excel.DzExcel;

import java.util.List;

public class SheetTitleAdapter extends RecyclerView.Adapter<SheetTitleAdapter.SheetTitleViewHolder> {
    public List<DzExcel.DzSheet> sheets;
    /**
     * Starts at 0, matching the first sheet shown by the preview.
     */
    public int selectedIndex = 0;

    /**
     * The callback is stored but not used anywhere in this adapter.
     */
    public SheetTitleAdapter(SheetSelectCallback callback) {
        this.callback = callback;
    }

    public void setSheets(List<DzExcel.DzSheet> sheets) {
        this.sheets = sheets;
    }

    @Override
    public int getItemCount() {
        return sheets == null ? 0 : sheets.size();
    }

    public SheetSelectCallback callback;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @NonNull
    @Override
    public SheetTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SheetTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_data_file_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SheetTitleViewHolder holder, final int position) {
        DzExcel.DzSheet sheet = sheets.get(position);
        String title = sheet.sheetName;
        holder.titleView.setText(title);
        // A new listener is attached on every bind, so a recycled view always reports its current
        // position.
        holder.titleView.setOnClickListener(new SheetClickListener(this, position));
        if (this.selectedIndex == position) {
            holder.titleView.setBackgroundColor(DimenUtils.getColor(R.color.MY_BASE_COLOR));
            holder.titleView.setTextColor(DimenUtils.getColor(R.color.white));
        } else {
            holder.titleView.setBackgroundColor(DimenUtils.getColor(R.color.white));
            holder.titleView.setTextColor(DimenUtils.getColor(R.color.MY_DARKGRAY_COLOR));
        }
    }

    public static class SheetTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SheetTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sheet_title_preview);
        }
    }

    /**
     * Declares no methods, so it only gives the callback field its type.
     */
    public interface SheetSelectCallback {
    }

}
