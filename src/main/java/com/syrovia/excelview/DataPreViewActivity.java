/*
 * Previews a spreadsheet file whose path is placed in the static filePath before the activity
 * starts. onCreate opens the file, selects the first sheet, and sets up two lists: a horizontal
 * sheet-tab strip, hidden when there is exactly one sheet, and a vertical row list. updateViews
 * then turns the current sheet into DataItems and hands them to the adapters. When showHint is
 * set, the title option returns the file path and the 1-based sheet number as a SheetResult.
 */
package com.syrovia.excelview;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.preview.DataItem;
import com.syrovia.myshop.R;
import app.common.preview.RefreshListener;
import app.common.preview.SheetResult;
import app.common.preview.SheetSelector;
import com.syrovia.common.StringUtils;

import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.excel.DzExcel;
import com.syrovia.view.DzActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataPreViewActivity extends DzActivity {

    /**
     * Static, and read only in onCreate, so it must be set before the activity is created.
     */
    public static boolean showHint = false;
    public RecyclerView sheetTitleView;
    public SheetTitleAdapter sheetTitleAdapter;
    public RecyclerView dataItemRecycler;
    public DataItemAdapter dataItemAdapter;
    public TextView titleView;
    public LinearLayout refreshLayout;
    public LinearLayoutManager dataItemLayoutManager;
    /**
     * Static input path. If it is null or empty, the activity finishes at once.
     */
    public static String filePath;

    public List<DzExcel.DzSheet> sheets;
    public DzExcel.DzSheet sheet;
    public DzExcel excel;

    public List<DataItem> dataItems;

    /**
     * The adapter keeps this same list instance, so each refresh refills it in place instead of
     * replacing it.
     */
    public List<DataItem> displayedItems = new ArrayList<>();

    /**
     * Zero-based index of the shown sheet; it is reported 1-based.
     */
    public int currSheetIndex;

    /**
     * Makes one DataItem per row, from 0 up to rowEnd minus 1, with as many columns as there are
     * headers. Each cell goes either into the images map or into the texts map, never both. Rows
     * that are missing or null in cellTexts get "" in every text column. If headers is null, every
     * item has empty maps.
     */
    public final List<DataItem> buildDataItems() {
        List<DataItem> items = new ArrayList<>();
        List<List<String>> cellTexts = sheet.cellTexts;
        Map<String, String> cellImages = sheet.cellImages;
        List<String> headers = sheet.headers;
        int columnCount = headers != null ? headers.size() : 0;
        // The row count comes from rowEnd, not from cellTexts, so rows beyond the stored texts
        // still appear.
        for (int i = 0; i < sheet.rowEnd; i++) {
            Map<Integer, String> imgUrls = new HashMap<>();
            Map<Integer, String> texts = new HashMap<>();
            List<String> rowCellTexts = new ArrayList<>();
            if (cellTexts != null && i < cellTexts.size()) {
                if (cellTexts.get(i) != null) {
                    rowCellTexts = cellTexts.get(i);
                }
            }

            for (int j = 0; j < columnCount; j++) {
                // Image keys are 1-based "row_column" strings. For example, i=0 and j=2 give
                // "1_3". cellImages is read without a null check, so the sheet must supply a map.
                String cellRef = (i + 1) + "_" + (j + 1);
                if (cellImages.containsKey(cellRef)) {
                    imgUrls.put(j, cellImages.get(cellRef));
                } else {
                    // A row shorter than the header count is padded with empty strings.
                    if (j >= rowCellTexts.size()) {
                        texts.put(j, "");
                    } else {
                        texts.put(j, rowCellTexts.get(j));
                    }
                }
            }
            DataItem item = new DataItem();
            item.texts = texts;
            item.images = imgUrls;
            items.add(item);
        }
        return items;
    }

    /**
     * The sheet tabs are refreshed only when there is more than one sheet; with a single sheet,
     * onCreate never creates sheetTitleAdapter.
     */
    public final void updateViews() {
        if (sheets != null && sheets.size() > 1) {
            sheetTitleAdapter.setSheets(sheets);
            sheetTitleAdapter.notifyDataSetChanged();
        }
        dataItems = buildDataItems();
        // The list is cleared and refilled rather than reassigned, so the reference the adapter
        // holds stays current.
        displayedItems.clear();
        displayedItems.addAll(dataItems);
        dataItemAdapter.setDataItems(displayedItems);
        dataItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_file_preview);
        if (!StringUtils.isEmpty(filePath)) {
            excel = LabelControl.openDataSheet(filePath, false).excel;
            sheets = excel.listSheets;
            // The first sheet is shown first, which matches the tab adapter's default
            // selectedIndex of 0.
            sheet = sheets.get(0);
            currSheetIndex = 0;
        } else {
            // Returning here skips all UI setup, which would otherwise dereference the unopened
            // excel.
            finish();
            return;
        }

        // 初始化UI
        titleView = (TextView) findViewById(R.id.title_mainname);
        sheetTitleView = (RecyclerView) findViewById(R.id.data_sheet_title);
        if (sheetTitleView != null) {
            if (sheets != null && sheets.size() == 1) {
                sheetTitleView.setVisibility(View.GONE);
            } else {
                sheetTitleView.setVisibility(View.VISIBLE);
                SheetSelector sheetSelector = new SheetSelector(this);
                // The manager is built vertical and then switched, so the tab strip ends up
                // horizontal.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                sheetTitleView.setLayoutManager(layoutManager);
                sheetTitleAdapter = new SheetTitleAdapter(sheetSelector);
                sheetTitleView.setAdapter(sheetTitleAdapter);
            }
        }
        dataItemRecycler = (RecyclerView) findViewById(R.id.data_item_recycler);
        if (dataItemRecycler != null) {
            dataItemLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            dataItemLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            dataItemRecycler.setLayoutManager(dataItemLayoutManager);
            dataItemAdapter = new DataItemAdapter(excel);
            dataItemRecycler.setAdapter(dataItemAdapter);
        }
        refreshLayout = (LinearLayout) findViewById(R.id.dialog_image_refresh);
        // The refresh control is used without a null check, so the layout must contain it.
        refreshLayout.setOnClickListener(new RefreshListener(this));
        titleView.setText(excel.fileName);
        if (showHint) {
            setOptionTitle(Integer.valueOf(R.string.str_ok));
        }
        setBackIconOnly(R.drawable.icon_title_back);

        // This runs last because it needs both adapters and the opened sheet.
        updateViews();
    }

    @Override
    public void onTitleOptionClick(View v) {
        // Example: a currSheetIndex of 0 is returned as the string "1".
        finishOk(new SheetResult(filePath, (currSheetIndex + 1) + ""));
        finish();
    }

    /**
     * Handles three cases. If the target is at or above the first visible row, or below the last
     * visible one, it jumps with scrollToPosition. If the target is on screen, it scrolls by the
     * target's top offset so the target lands at the top; for example, with first visible 10 and
     * target 13, it scrolls by the top of child 3.
     */
    public final void scrollToItem(LinearLayoutManager layoutManager, RecyclerView recyclerView, int targetPosition) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (targetPosition <= firstVisibleItemPosition) {
            recyclerView.scrollToPosition(targetPosition);
        } else if (targetPosition <= lastVisibleItemPosition) {
            int targetTop = recyclerView.getChildAt(targetPosition - firstVisibleItemPosition).getTop();
            recyclerView.scrollBy(0, targetTop);
        } else {
            recyclerView.scrollToPosition(targetPosition);
        }
    }
}
