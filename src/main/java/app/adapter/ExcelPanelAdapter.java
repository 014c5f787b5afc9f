/*
 * Turns a list of text rows into a grid for ScrollablePanel, with a header row and a header column
 * added. setData copies the rows and records the widest row, getRowCount and getColumnCount add
 * one for the headers, and onBindViewHolder renders each position through getCellText.
 */
package app.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.view.ScrollablePanel;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one spreadsheet for the preview panel. Row 0 and column 0 are headers: column 0
 * shows the row number (1, 2, ...), row 0 the column letters (A, B, ... Z, AA ...); the sheet's
 * cell (r, c) is shown at (r + 1, c + 1). Short rows show empty cells.
 */
public class ExcelPanelAdapter extends ScrollablePanel.PanelAdapter {

    /**
     * Holds copies made by setData, so later changes to the caller's lists do not show here.
     */
    public final List<List<String>> rows = new ArrayList<>();
    /**
     * The length of the longest row; shorter rows are filled out with empty cells in getCellText.
     */
    private int columnCount;

    public ExcelPanelAdapter() {
    }

    public ExcelPanelAdapter(int i) {
    }

    /**
     * A null row becomes an empty row. Null or empty data leaves a 1 × 1 panel that holds only the
     * blank corner cell. The panel is not refreshed here.
     */
    public void setData(@Nullable List<List<String>> data) {
        rows.clear();
        columnCount = 0;
        if (data != null) {
            for (List<String> row : data) {
                List<String> copy = row == null ? new ArrayList<>() : new ArrayList<>(row);
                rows.add(copy);
                columnCount = Math.max(columnCount, copy.size());
            }
        }
    }

    @Override
    public int getRowCount() {
        return rows.size() + 1;
    }

    @Override
    public int getColumnCount() {
        return columnCount + 1;
    }

    /**
     * The header letters of a zero-based column: 0 -> A, 25 -> Z, 26 -> AA.
     */
    public static String columnName(int column) {
        StringBuilder sb = new StringBuilder();
        int n = column + 1;
        while (n > 0) {
            int rem = (n - 1) % 26;
            sb.insert(0, (char) ('A' + rem));
            n = (n - 1) / 26;
        }
        return sb.toString();
    }

    /**
     * The text shown at a panel position.
     */
    public String getCellText(int row, int column) {
        if (row == 0 && column == 0) {
            return "";
        }
        if (row == 0) {
            return columnName(column - 1);
        }
        if (column == 0) {
            return String.valueOf(row);
        }
        List<String> cells = rows.get(row - 1);
        // A missing cell in a short row and a null cell both show as empty.
        String text = column - 1 < cells.size() ? cells.get(column - 1) : null;
        return text == null ? "" : text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        // Six dp of padding on every side. The minimum width of ten times the padding, about 60
        // dp, keeps empty columns from collapsing.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                parent.getResources().getDisplayMetrics());
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.setSingleLine(true);
        cell.setMinWidth(padding * 10);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        TextView cell = (TextView) holder.itemView;
        cell.setText(getCellText(row, column));
        boolean header = row == 0 || column == 0;
        // Header cells are grey on a light grey background; data cells are black on white.
        cell.setBackgroundColor(header ? Color.parseColor("#F2F2F2") : Color.WHITE);
        cell.setTextColor(header ? Color.GRAY : Color.BLACK);
    }
}
