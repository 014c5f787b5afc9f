/*
 * Lets the user pick a spreadsheet file and one of its sheets, then map up to twelve goods fields
 * to that sheet's column headers before opening the import preview. setFile or loadFile opens the
 * workbook and fills the sheet and header lists, and selectSheet switches the sheet and rebuilds
 * the headers. createDataItems turns this state into list rows and recomputes both field mappings,
 * and selectField changes a single mapping. headerNames always starts with a "select none"
 * placeholder, so header position 0 means unmapped. onNextClick hands the chosen sheet and
 * mappings to the preview screen through static fields.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import shared.helper.list.support.ListHelper;
import shared.core.util.ClickGuard;
import shared.core.util.FileUtils;
import shared.core.util.StringUtils;
import shared.core.view.model.ListItem;
import shared.core.view.model.TitleBarModel;
import shared.core.shop.data.bean.model.FieldIndexMapping;
import shared.core.shop.data.bean.model.GoodsSearchParams;
import shared.core.shop.data.item.list.GroupMarginItem;
import shared.core.shop.data.item.list.SectionHeaderItem;
import shared.core.shop.data.item.list.ShopSelectRecord;
import shared.core.shop.support.FieldMappingItem;
import shared.core.shop.support.FilePathItem;
import shared.core.shop.support.PreviewCallback;
import shared.core.shop.support.SheetNameItem;
import shared.core.shop.support.TextFieldItem;
import shared.core.res.DimenUtils;

import com.syrovia.common.DzArrays;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.excel.DzExcel;
import com.syrovia.lib.model.DzModel;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.MYShopExcelImportPreviewActivity;
import com.syrovia.myshop.view.component.MYShopExcelImportPreviewRecyclerViewAdapter;
import com.syrovia.myshop.view.component.MYShopExcelImportSelectDataRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopRecyclerViewViewModel;
import com.syrovia.view.DzActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 选择数据ViewModel
 */

public class MYShopExcelImportSelectDataViewModel extends MYShopRecyclerViewViewModel<MYShopExcelImportPreviewRecyclerViewAdapter> {
    /**
     * Goods-field slots 0 through 11 that createDataItems walks in order, giving one mapping row
     * per slot.
     */
    public static final int[] fieldIndices = new int[]{
        0,
        1,
        2,
        3,
        4,
        5,
        6,
        7,
        8,
        9,
        10,
        11
    };

    /**
     * Path of the workbook now open; setFile compares against it so the same path is not reopened.
     */
    public String filePath = null;
    public DzExcel excel = null;
    public List<DzExcel.DzSheet> sheets = null;
    public DzExcel.DzSheet sheet = null;
    /**
     * Position of sheet within sheets, or -1 when the workbook has no sheets.
     */
    public int sheetIndex = -1;
    /**
     * Set from the extra argument of setFile or from applyArgs. It is separate from
     * sheet.sheetName, which is what the sheet row displays.
     */
    public String sheetName = null;
    public String shopName = null;
    public String selectedField = null;

    public ImportSnapshot importSnapshot = null;
    /**
     * Slot-to-header-text mapping. createDataItems clears and rebuilds it, and selectField changes
     * one slot.
     */
    public final GoodsSearchParams fieldMapping = new GoodsSearchParams();
    /**
     * Slot-to-header-position mapping, where -1 means unmapped. onNextClick requires its goodsName
     * entry to be 0 or more.
     */
    public final FieldIndexMapping fieldIndexMapping = new FieldIndexMapping();
    public final List<String> sheetNames = new LinkedList<>();
    /**
     * Header choices for the field pickers; index 0 is always the "select none" placeholder that
     * selectSheet and setFile insert.
     */
    public final List<String> headerNames = new LinkedList<>();

    public <T extends Application> MYShopExcelImportSelectDataViewModel(@NonNull T application) {
        super(application);
    }

    /**
     * Creates the snapshot on the first call and returns that same instance on every later call.
     */
    public ImportSnapshot getSnapshot() {
        if (importSnapshot == null) {
            importSnapshot = new ImportSnapshot();
        } else {
            String filePath = this.filePath;
            DzExcel excel = this.excel;
            List<DzExcel.DzSheet> sheets = this.sheets;
            DzExcel.DzSheet sheet = this.sheet;
            int sheetIndex = this.sheetIndex;
            String sheetName = this.sheetName;
            String shopName = this.shopName;
            String selectedField = this.selectedField;
            List<String> sheetNames = this.sheetNames;
            List<String> headerNames = this.headerNames;
        }
        return importSnapshot;
    }

    public int[] getFieldIndices() {
        return fieldIndices;
    }

    public void reloadFile(String filePath) {
        // Reuses the model's current sheet value as the extra text, with null turned into an empty
        // string.
        loadFile(filePath, StringUtils.nullToEmpty(getModel().sheet.getValue()));
    }

    @Override
    public TitleBarModel createState() {
        // Title bar with a visible back icon and a visible right-hand area.
        TitleBarModel model = new TitleBarModel();
        model.leftIcon.setValue(R.drawable.icon_title_back);
        model.leftVisibility.setValue(View.VISIBLE);
        model.titleText.setValue(R.string.excel_import_select_data_title);
        model.rightVisibility.setValue(View.VISIBLE);
        return model;
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        return new int[] { getEmptyLayoutId() };
    }

    public void onNextClick(View v) {
        // Blocks navigation until the goods-name slot is mapped to a real header, because the
        // placeholder gives -1.
        if (fieldIndexMapping == null
                || fieldIndexMapping.goodsName < 0) {
            ClickGuard.showToast(null, R.string.excel_import_select_data_please_select_goods_name_field);
            return;
        }
        Context ctx = v == null ? null : v.getContext();
        if (ctx == null) {
            return;
        }
        DzExcel.DzSheet _sheet = this.sheet;
        String _sheetName = this.sheetName;
        String _shopName = this.shopName;
        String _selectedField = this.selectedField;
        FieldIndexMapping _importConfig = this.fieldIndexMapping;
        PreviewCallback callback = new PreviewCallback(this, ctx);
        // The preview screen reads these static fields, so they must be set before the launch
        // below; each launch overwrites the previous values.
        MYShopExcelImportPreviewActivity.pendingSheet = _sheet;
        MYShopExcelImportPreviewActivity.pendingSheetName = _sheetName;
        MYShopExcelImportPreviewActivity.pendingShopName = _shopName;
        MYShopExcelImportPreviewActivity.pendingSelectedField = _selectedField;
        MYShopExcelImportPreviewActivity.pendingFieldIndexMapping = _importConfig;
        Intent intent = new Intent();
        intent.setClass(ctx, MYShopExcelImportPreviewActivity.class);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DzActivity.launchIntent(intent, ctx, callback);
    }

    public void applyArgs(Activity v, Object args) {
        // Only a ShopSelectRecord is applied; any other argument type leaves the state unchanged.
        if(args instanceof ShopSelectRecord) {
            ShopSelectRecord _args = (ShopSelectRecord) args;
            this.sheetName = _args.sheetNameData.getValue();
            this.shopName = _args.shopNameData.getValue();
            this.selectedField = _args.selectedFieldData.getValue();
            return;
        }
    }

    /**
     * Created lazily by getSnapshot and passed along with the posted signals.
     */
    public class ImportSnapshot {
        public ImportSnapshot() {
            String filePath = MYShopExcelImportSelectDataViewModel.this.filePath;
            DzExcel excel = MYShopExcelImportSelectDataViewModel.this.excel;
            List<DzExcel.DzSheet> sheets = MYShopExcelImportSelectDataViewModel.this.sheets;
            DzExcel.DzSheet sheet = MYShopExcelImportSelectDataViewModel.this.sheet;
            int sheetIndex = MYShopExcelImportSelectDataViewModel.this.sheetIndex;
            String sheetName = MYShopExcelImportSelectDataViewModel.this.sheetName;
            String shopName = MYShopExcelImportSelectDataViewModel.this.shopName;
            String selectedField = MYShopExcelImportSelectDataViewModel.this.selectedField;
            List<String> sheetNames = MYShopExcelImportSelectDataViewModel.this.sheetNames;
            List<String> headerNames = MYShopExcelImportSelectDataViewModel.this.headerNames;
        }
    }

    @Override
    public List<ListItem> createDataItems(Object data) {
        if (dataItems == null) {
            dataItems = new LinkedList<>();
        }
        // The same list object is reused and refilled on every rebuild, so earlier rows never
        // remain.
        dataItems.clear();
        dataItems.add(new SectionHeaderItem(this, R.string.excel_import_select_data_target_shop));
        dataItems.add(new TextFieldItem(this, this, "target_shop", R.string.excel_import_select_data_shop_title, StringUtils.nullToEmpty(shopName)));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new SectionHeaderItem(this, R.string.excel_import_select_data_source_sheet));
        dataItems.add(new FilePathItem(this, this, "source_file", R.string.excel_import_select_data_file_title, StringUtils.toDisplayString(FileUtils.getFileTitle(filePath)), 8));
        // Falls back to the "no sheet" resource text when no sheet is selected.
        String _sheetName = sheet == null ? DimenUtils.getResString(R.string.excel_import_select_data_no_sheet)
                : sheet.sheetName;
        dataItems.add(new SheetNameItem(this, this, "source_sheet", R.string.excel_import_select_data_sheet_title, StringUtils.nullToEmpty(_sheetName)));
        ListHelper.addSeparator(this, dataItems);
        dataItems.add(new SectionHeaderItem(this, R.string.excel_import_select_data_target_field));
        int[] fieldIndices = getFieldIndices();
        // Both mappings are rebuilt from headerNames here, so any rebuild replaces choices made
        // earlier through selectField.
        fieldMapping.clear();
        fieldIndexMapping.clear();
        if (!DzArrays.isIntArrayEmpty(fieldIndices)) {
            for (int index : fieldIndices) {
                String field = getShopNameAt(headerNames, index);
                fieldMapping.put(index, field);
                int fieldIndex = -1;
                if (field != null) {
                    // The position is taken from headerNames, which includes the placeholder. For
                    // example, with headers ["none","Name","Price"], "Price" maps to 2, and a null
                    // field keeps -1.
                    fieldIndex = headerNames.indexOf(field);
                }
                fieldIndexMapping.put(index, fieldIndex);
                dataItems.add(new FieldMappingItem(this, this, StringUtils.nullToEmpty(getShopTitle(index)), getShopItem(index), StringUtils.nullToEmpty(field), fieldIndex, index));
            }
        }
        dataItems.add(new GroupMarginItem(this, R.dimen.view_myshop_excel_file_item_height));
        dataItems.add(new GroupMarginItem(this, R.dimen.view_vertical_padding_8));
        return dataItems;
    }

    public void selectSheet(int sheetIndex) {
        if (!DzArrays.isCollectionEmpty(sheets)) {
            // An out-of-range request falls back to the first sheet. For example, asking for index
            // 5 with three sheets selects sheet 0.
            if (sheetIndex < 0 || sheetIndex >= sheets.size()) {
                sheetIndex = 0;
            }
            sheet = sheets.get(sheetIndex);
            this.sheetIndex = sheetIndex;
        } else {
            this.sheet = null;
            this.sheetIndex = -1;
        }
        headerNames.clear();
        // The placeholder goes in first so that real headers start at position 1, which
        // selectField relies on.
        headerNames.add(DimenUtils.getResString(R.string.excel_import_select_data_select_none_field));
        if (this.sheet != null && !DzArrays.isCollectionEmpty(sheet.headers)) {
            headerNames.addAll(sheet.headers);
        }
        // Posts the same code that getDefaultEmptyLayoutId returns, carrying the snapshot.
        postSignal(5060, getSnapshot());
    }

    public void setFile(String filePath, String extra) {
        // The workbook is reopened only for a non-blank path that differs from the current one.
        // Otherwise the loaded sheets and headers stay as they are, and only the name fields below
        // change.
        if (!StringUtils.isBlank(filePath) && !StringUtils.equals(filePath, this.filePath)) {
            this.filePath = filePath;
            this.excel = LabelControl.openDataSheet(this.filePath, false).excel;
            sheets = new LinkedList<>(excel.listSheets);
            // Nulls are removed so that indexes into sheets line up with the names added below.
            DzArrays.removeAllNulls(sheets);
            sheetNames.clear();
            if (!DzArrays.isCollectionEmpty(sheets)) {
                sheet = sheets.get(0);
                sheetIndex = 0;
            } else {
                sheet = null;
                sheetIndex = -1;
            }
            if (!DzArrays.isCollectionEmpty(sheets)) {
                for (int index = 0; index < sheets.size(); index++) {
                    DzExcel.DzSheet sheet = sheets.get(index);
                    if (sheet != null) {
                        sheetNames.add(StringUtils.nullToEmpty(sheet.sheetName));
                    }
                }
            }
            // Keeps the sheet-name list non-empty by adding the "no sheet" text when the workbook
            // has no sheets.
            if (DzArrays.isCollectionEmpty(sheetNames)) {
                sheetNames.add(DimenUtils.getResString(R.string.excel_import_select_data_no_sheet));
            }
            headerNames.clear();
            headerNames.add(DimenUtils.getResString(R.string.excel_import_select_data_select_none_field));
            if (this.sheet != null && !DzArrays.isCollectionEmpty(sheet.headers)) {
                headerNames.addAll(sheet.headers);
            }
        }

        // This runs even when the file was not reopened. The shop name and selected field are both
        // derived from the new sheetName value.
        this.sheetName = StringUtils.nullToEmpty(extra);
        this.shopName = getShopName(sheetName);
        this.selectedField = getBossId(sheetName);
    }

    public void loadFile(String filePath, String extra) {
        setFile(filePath, extra);
        // Loads first and then posts the empty-layout code with the snapshot, so observers see the
        // updated state.
        postSignal(getEmptyLayoutId(), getSnapshot());
    }

    @Override
    public MYShopExcelImportSelectDataRecyclerViewAdapter createAdapter() {
        return new MYShopExcelImportSelectDataRecyclerViewAdapter();
    }

    public void selectField(int index, int selectIndex) {
        // Out-of-range choices become 0, the placeholder.
        if (selectIndex < 0 || selectIndex >= headerNames.size()) {
            selectIndex = 0;
        }
        // Position 0 means unmapped. For example, with headers ["none","Name","Price"],
        // selectField(3, 2) stores "Price" and 2, while selectField(3, 9) stores null and -1.
        if (!DzArrays.isCollectionEmpty(headerNames) && selectIndex > 0) {
            this.fieldMapping.put(index, headerNames.get(selectIndex));
            this.fieldIndexMapping.put(index, selectIndex);
        } else {
            this.fieldMapping.put(index, null);
            this.fieldIndexMapping.put(index, -1);
        }
        // Publishes the whole updated mapping through the model's sheetNames value.
        DzModel.postValue(getModel().sheetNames, fieldMapping);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_excel_import_select_data_view;
    }

    @Override
    public int getDefaultEmptyLayoutId() {
        return 5060;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5059;
    }
}
