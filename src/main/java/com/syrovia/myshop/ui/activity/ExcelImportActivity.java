/*
 * Maps goods fields to column headers of one sheet in a spreadsheet from dataDir, then passes that
 * mapping, the shop and the sheet to ExcelImportPreviewActivity as an ExcelImportConfigBean.
 * initData opens the workbook, collects the sheet names and calls refreshSheetView(0).
 * refreshSheetView reads the sheet's first row into mColumnList, then loads the saved config for
 * the file asynchronously. The saved mapping is used only when its sheet name matches; otherwise
 * defaults are guessed from the header names. mGoodsColumns is shared by the adapter, the column
 * picker and the preview step. It stays null until that load returns.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PropertyAdapter;
import base.AdapterListeners;
import base.BaseActivity;
import config.R;
import app.label.EditorPaths;
import app.sheet.Workbook;

import com.syrovia.cloud.Base;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.constant.Constants;
import com.syrovia.myshop.http.model.common.ColumnItemBean;
import com.syrovia.myshop.http.model.common.ExcelImportConfigBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.manager.ExcelImportManager;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.prirarel.shape.view.ShapeTextView;
import com.prirarel.widget.layout.SelectView;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public final class ExcelImportActivity extends AppActivity implements AdapterListeners.ItemClickListener {
    private SelectView mImportShopView;
    private SelectView mImportFileView;
    private SelectView mImportSheetView;
    private RecyclerView mRecyclerView;
    private ShapeTextView mNextButtonView;

    private PropertyAdapter mAdapter;
    /**
     * Header texts of the current sheet, taken from its first row; a header's position here
     * becomes the column index stored in the config.
     */
    private List<String> mColumnList;
    /**
     * Goods field label mapped to the chosen header text, where "" means the field is not
     * imported; null until the first config load finishes.
     */
    private Map<String, String> mGoodsColumns;

    private String mBossID;
    private ShopInfoBean mShopInfo;
    private String mFileName;
    private Workbook mExcelInfo;
    private List<String> mSheetList;
    private String mCurrentSheetName;
    /**
     * Zero-based position in mSheetList.
     */
    private int mCurrentSheetIndex;

    public static void start(BaseActivity activity, String bossID, String shopID, String fileName) {
        Intent intent = new Intent(activity, ExcelImportActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("shopID", shopID);
        intent.putExtra("fileName", fileName);
        activity.startActivity(intent);
    }

    @Nullable
    @Override
    public View getImmersionBottomView() {return mNextButtonView;}

    @Override
    public int getLayoutId() {return R.layout.activity_excel_import;}

    @Override
    public void initView() {
        mImportShopView = findViewById(R.id.select_import_shop_view);
        mImportFileView = findViewById(R.id.select_import_file_view);
        mImportSheetView = findViewById(R.id.select_import_sheet_view);
        mRecyclerView = findViewById(R.id.excel_import_data_column_rv);
        mNextButtonView = findViewById(R.id.excel_import_next_btn);
        setClickListeners(this, R.id.select_import_shop_view, R.id.select_import_sheet_view,
                R.id.excel_import_next_btn);
    }

    @Override
    public void initData() {
        mBossID = getIntentString("bossID");
        String shopID = getIntentString("shopID");
        mFileName = getIntentString("fileName");

        mShopInfo = ShopInfoManager.getInstance().findShopInfo(mBossID, shopID);

        // If the workbook cannot be opened, the file row shows "" and mSheetList stays null, so no
        // sheet or headers are available.
        mExcelInfo = Workbook.open(EditorPaths.dataDir + mFileName, true);
        mImportFileView.setRightText(mExcelInfo != null ? StringUtils.defaultString(mExcelInfo.getFileName(), "") : "");
        if (mExcelInfo != null) {
            Collection<Workbook.Sheet> sheets = mExcelInfo.sheetList;
            if (!ArrayUtils.isEmptyCollection(sheets)) {
                mSheetList = sheets.stream().map(sheet -> sheet.sheetName).collect(Collectors.toList());
            }
        }
        // mGoodsColumns is still null at this point; the values reach the adapter later through
        // setValues in refreshSheetView.
        mAdapter = new PropertyAdapter(this, mGoodsColumns, true);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItems(Constants.GOODS_IMPORT_KEY_LIST);

        refreshShopView();
        // The first sheet is selected by default.
        refreshSheetView(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_import_shop_view) {
            String shopID = mShopInfo == null ? null : mShopInfo.getId();
            SelectShopActivity.start(this, mBossID, shopID,
                    2, jsonObject -> {
                        mShopInfo = Base.parse(jsonObject, ShopInfoBean.class);
                        refreshShopView();
                    });
        } else if (id == R.id.select_import_sheet_view) {
            showSelectSheetPicker();
        } else if (id == R.id.excel_import_next_btn) {
            goToImportPreview();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position) {
        String item = mAdapter.getItem(position);
        // Clicks that arrive before the config load has filled mGoodsColumns are ignored.
        if (StringUtils.isEmpty(item) || mGoodsColumns == null) {
            return;
        }
        String column = mGoodsColumns.get(item);
        showDataColumnPicker(item, column, position);
    }

    private void goToImportPreview() {
        // A goods-name column is required, and it is checked before the shop.
        if (mGoodsColumns == null || StringUtils.isEmpty(mGoodsColumns.get(getString(R.string.goods_goodsName)))) {
            ToastUtils.showTextRes(R.string.please_select_goods_name_column);
            return;
        }
        if (mShopInfo == null) {
            ToastUtils.showTextRes(R.string.please_select_shop_info);
            return;
        }
        Map<String, ColumnItemBean> map = new HashMap<>();
        for (Map.Entry<String, String> entry : mGoodsColumns.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Unmapped fields are skipped; with no header row, no field is written at all.
            if (StringUtils.isEmpty(value) || ArrayUtils.isEmptyCollection(mColumnList)) {
                continue;
            }
            ColumnItemBean columnItemBean = new ColumnItemBean();
            // Example: headers ["Code","Name","Price"] with Name chosen store columnIndex 1. A
            // saved header name that is not in the current row gives -1.
            columnItemBean.setColumnIndex(mColumnList.indexOf(value));
            columnItemBean.setColumnName(value);
            map.put(key, columnItemBean);
        }
        ExcelImportConfigBean configBean = new ExcelImportConfigBean();
        configBean.setColumnParams(map);
        configBean.setShopID(mShopInfo.getId());
        // Without a workbook the file name and sheet fields of the config stay unset.
        if (mExcelInfo != null) {
            configBean.setFileName(mExcelInfo.getFileName());
            configBean.setSheetIndex(mCurrentSheetIndex);
            configBean.setSheetName(mCurrentSheetName);
        }

        // The config travels to the preview screen as its toString() text.
        ExcelImportPreviewActivity.start(this, mBossID, configBean.toString());
    }

    private void refreshShopView() {
        mImportShopView.setRightText(mShopInfo != null ? StringUtils.defaultString(mShopInfo.getShopName(), "") : "");
    }

    private void refreshSheetView(int sheetIndex) {
        // The index is stored even when it is out of range, and the name is reset so an earlier
        // sheet's name is not shown.
        mCurrentSheetIndex = sheetIndex;
        mCurrentSheetName = "";
        if (!ArrayUtils.isEmptyCollection(mSheetList)) {
            if (sheetIndex >= 0 && sheetIndex < mSheetList.size()) {
                mCurrentSheetName = mSheetList.get(sheetIndex);
                // getColumnList takes a one-based number: index 0 is requested as 1. For an
                // out-of-range index, mColumnList keeps its previous headers.
                mColumnList = getColumnList(sheetIndex + 1);
            }
        }
        mImportSheetView.setRightText(mCurrentSheetName);
        // The config is stored per file name, not per sheet, so the sheet-name check below decides
        // whether it applies.
        ExcelImportManager.getInstance().loadConfigAsync(mFileName, bean -> {
            if (bean == null || !StringUtils.isEqual(bean.getSheetName(), mCurrentSheetName)) {
                mGoodsColumns = initGoodsColumnParams();
            } else {
                Map<String, ColumnItemBean> columnParams = bean.getColumnParams();
                // On duplicate keys the later value wins, and a null ColumnItemBean becomes "".
                mGoodsColumns = columnParams.entrySet().stream().collect(
                        Collectors.toMap(Map.Entry::getKey,
                                it -> it.getValue() != null ? it.getValue().getColumnName() : "",
                                (oldValue, newValue) -> newValue));
            }
            // The mapping is assigned inside the loadConfigAsync callback; the adapter update is
            // posted with runOnUiThread.
            runOnUiThread(() -> mAdapter.setValues(mGoodsColumns));
        });
    }

    /**
     * Returns the sheet's first row as the header list. Returns null when there is no workbook, no
     * such sheet or no rows.
     */
    @Nullable
    private List<String> getColumnList(int currentSheet) {
        if (mExcelInfo != null) {
            Workbook.Sheet sheet = mExcelInfo.getSheet(currentSheet);
            if (sheet != null) {
                List<List<String>> cellTexts = sheet.cellTexts;
                if (!ArrayUtils.isEmptyCollection(cellTexts)) {
                    return cellTexts.get(0);
                }
            }
        }
        return null;
    }

    /**
     * For each label in GOODS_IMPORT_KEY_LIST, picks that label's list of candidate header names
     * and takes the first candidate found in mColumnList. Example: candidates ["A","B"] with
     * headers containing only B give B. The order of the candidate list sets priority, and a label
     * with no list or no match gets "".
     */
    private Map<String, String> initGoodsColumnParams() {
        Map<String, String> map = new HashMap<>();
        for (String item : Constants.GOODS_IMPORT_KEY_LIST) {
            // Labels that match none of the branches below keep this empty list, so they end up
            // with "".
            Collection<String> stringLists = new ArrayList<>();
            if (StringUtils.isEqual(item, getString(R.string.goods_code))) {
                stringLists = Constants.GOODS_BAR_CODE_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_goodsName))) {
                stringLists = Constants.GOODS_NAME_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_goodsPrice))) {
                stringLists = Constants.GOODS_PRICE_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_artNo))) {
                stringLists = Constants.GOODS_ARTNO_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_vipPrice))) {
                stringLists = Constants.GOODS_VIP_PRICE_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_shownGoodsType1))) {
                stringLists = Constants.SHOWN_GOODS_TYPE_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_goodsSpec))) {
                stringLists = Constants.GOODS_SPEC_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_unit))) {
                stringLists = Constants.GOODS_UNIT_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_level))) {
                stringLists = Constants.GOODS_LEVEL_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_proPlace))) {
                stringLists = Constants.GOODS_PRO_PLACE_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_manuName))) {
                stringLists = Constants.GOODS_MANU_NAME_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_manuAddress))) {
                stringLists = Constants.GOODS_MANU_ADDRESS_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_trademark))) {
                stringLists = Constants.GOODS_TRADE_MARK_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_exp))) {
                stringLists = Constants.GOODS_EXP_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_use))) {
                stringLists = Constants.GOODS_USE_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_weight))) {
                stringLists = Constants.GOODS_WEIGHT_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_batch))) {
                stringLists = Constants.GOODS_BATCH_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_priceOfficer))) {
                stringLists = Constants.GOODS_PRICE_OFFICER_KEY_LIST;
            } else if (StringUtils.isEqual(item, getString(R.string.goods_chs))) {
                stringLists = Constants.GOODS_CHS_KEY_LIST;
            }
            String result = "";
            // With no header row, every field maps to "".
            if (!ArrayUtils.isEmptyCollection(mColumnList)) {
                Optional<String> columnName = stringLists.stream()
                        .filter(column -> mColumnList.contains(column))
                        .findFirst();
                if (columnName.isPresent()) {
                    result = columnName.get();
                }
            }
            map.put(item, result);
        }
        return map;
    }

    private void showDataColumnPicker(String key, String value, int position) {
        // The headers are copied so that inserting the disable option does not change mColumnList.
        final List<String> list = ArrayUtils.isEmptyCollection(mColumnList) ?
                new ArrayList<>() : new ArrayList<>(mColumnList);
        // First option leaves the field out of the import
        list.add(0, getString(R.string.disable_import));
        OptionPicker picker = new OptionPicker(this);
        picker.setData(list);
        picker.setTitle(getString(R.string.select_import_column_tip));
        picker.getTopLineView().setVisibility(View.GONE);
        // A current value of "" or one not in the list gives indexOf -1, so the picker starts on
        // position 0, the disable option.
        picker.setDefaultPosition(Math.max(list.indexOf(value), 0));
        picker.setBackgroundColor(1, 8, getColor(R.color.common_white_color));
        picker.setOnOptionPickedListener((index, item) -> {
            String result = list.get(index);
            // Picking the disable option stores "". A header whose text equals that label is also
            // stored as "".
            if (StringUtils.isEqual(result, getString(R.string.disable_import))) {
                result = "";
            }
            // mGoodsColumns is non-null here because onItemClick returns early while it is null.
            mGoodsColumns.put(key, result);
            mAdapter.refreshItem(position);
        });
        picker.show();
    }

    private void showSelectSheetPicker() {
        OptionPicker picker = new OptionPicker(this);
        picker.setData(mSheetList);
        picker.setTitle(getString(R.string.select_import_sheet_tip));
        picker.getTopLineView().setVisibility(View.GONE);
        // Math.max keeps the default position from going below zero.
        picker.setDefaultPosition(Math.max(mCurrentSheetIndex, 0));
        picker.setBackgroundColor(1, 8, getColor(R.color.common_white_color));
        // Choosing a sheet runs refreshSheetView again: it reads new headers, reloads the config
        // and replaces the current mapping, including edits made in the picker.
        picker.setOnOptionPickedListener((index, item) -> refreshSheetView(index));
        picker.show();
    }
}
