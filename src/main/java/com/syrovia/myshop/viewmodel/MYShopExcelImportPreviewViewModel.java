/*
 * Turns a parsed Excel sheet into a list of goods rows for preview and then asks the user to
 * confirm the import. loadSheet stores the sheet, the file details and the column mapping, then
 * posts a signal. createDataItems rebuilds the list from those fields: it reads every row after
 * row 0 through the mapping into an ExcelImportGoodsItem, keeps each item in both dataItems and
 * previewItems, and ends with two spacer items. onStartImportClick shows the previewItems count in
 * a confirmation AlertView, and ImportConfirmListener handles the answer.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.common.StringUtils;
import app.core.resource.DimenUtils;
import app.core.shop.dialog.ImportConfirmListener;
import app.core.shop.ui.data.entity.ColumnMapping;
import app.core.shop.ui.item.viewmodel.ExcelImportGoodsItem;
import app.core.shop.ui.item.viewmodel.GroupMarginItem;
import app.core.view.model.ListItem;
import app.core.view.model.TitleBarModel;

import com.syrovia.excel.DzExcel;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopExcelImportPreviewRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopRecyclerViewViewModel;
import com.syrovia.view.alertView.view.AlertView;

import java.util.LinkedList;
import java.util.List;

/**
 * Excel导入预览页面的ViewModel
 */
public class MYShopExcelImportPreviewViewModel extends MYShopRecyclerViewViewModel<MYShopExcelImportPreviewRecyclerViewAdapter>
{
    /**
     * Only loadSheet sets these fields. If the sheet or the mapping is still null, createDataItems
     * returns an empty list.
     */
    public DzExcel.DzSheet sheet = null;
    public String filePath = null;
    public String fileName = null;
    public String sourceTag = null;
    public ColumnMapping columnMapping = null;
    /**
     * Created by getImportState on first use and reused afterwards.
     */
    public ImportState importState = null;
    /**
     * Holds only the goods rows from the last rebuild, without the spacers; its size is the count
     * shown in the confirmation dialog.
     */
    public final List<ExcelImportGoodsItem> previewItems = new LinkedList<>();

    public class ImportState
    {
        public ImportState()
        {
            DzExcel.DzSheet sheet = MYShopExcelImportPreviewViewModel.this.sheet;
            String filePath = MYShopExcelImportPreviewViewModel.this.filePath;
            String fileName = MYShopExcelImportPreviewViewModel.this.fileName;
            String sourceTag = MYShopExcelImportPreviewViewModel.this.sourceTag;
            ColumnMapping columnMapping = MYShopExcelImportPreviewViewModel.this.columnMapping;
        }
    }

    public <T extends Application> MYShopExcelImportPreviewViewModel(@NonNull T application)
    {
        super(application);
    }

    /**
     * 获取导入状态
     *
     * @return
     */
    public ImportState getImportState()
    {
        if (importState == null)
        {
            importState = new ImportState();
        }
        else
        {
            DzExcel.DzSheet sheet = this.sheet;
            String filePath = this.filePath;
            String fileName = this.fileName;
            String sourceTag = this.sourceTag;
            ColumnMapping columnMapping = this.columnMapping;
        }
        return importState;
    }

    /**
     * 加载要显示的表格数据。
     *
     * @param sheet         要显示的表格数据。
     * @param filePath      表格文件完整路径。
     * @param fileName      表格文件名。
     * @param sourceTag     表格数据来源。
     * @param columnMapping 表格解析时记录的字段列对应关系。
     */
    public void loadSheet(DzExcel.DzSheet sheet, String filePath, String fileName, String sourceTag, ColumnMapping columnMapping)
    {
        this.sheet = sheet;
        this.filePath = filePath;
        this.fileName = fileName;
        this.sourceTag = sourceTag;
        this.columnMapping = columnMapping;
        // 发送消息，重建预览列表。
        postSignal(getEmptyLayoutId(), getImportState());
    }

    @Override
    public List<ListItem> createDataItems(Object signalParam)
    {
        // One list is reused. Clearing it and previewItems first stops repeated signals from
        // piling up duplicate rows.
        if (dataItems == null) dataItems = new LinkedList<>();
        dataItems.clear();
        previewItems.clear();

        int rowCount = 0;
        if (sheet != null && columnMapping != null)
        {
            rowCount = sheet.getRowCount();

            // Reads sheet rows 1 to rowCount-1 through row + 1. For example, rowCount 4 gives
            // three items from rows 1, 2 and 3, while rowCount 0 or 1 gives none.
            for (int row = 0; row + 1 < rowCount; row++)
            {
                String goodsName = sheet.getText(row + 1, columnMapping.goodsName);
                String code = sheet.getText(row + 1, columnMapping.code);
                String priceDefault = sheet.getText(row + 1, columnMapping.goodsPrice);
                String artNo = sheet.getText(row + 1, columnMapping.artNo);
                String priceVip = sheet.getText(row + 1, columnMapping.vipPrice);
                String goodsType = sheet.getText(row + 1, columnMapping.shownGoodsType);
                String spec = sheet.getText(row + 1, columnMapping.goodsSpec);
                String unit = sheet.getText(row + 1, columnMapping.unit);
                String level = sheet.getText(row + 1, columnMapping.level);

                // The value in the proPlace column is passed to the item as its snStart argument.
                String snStart = sheet.getText(row + 1, columnMapping.proPlace);
                String manuName = sheet.getText(row + 1, columnMapping.manuName);
                String manuAddress = sheet.getText(row + 1, columnMapping.manuAddress);

                ExcelImportGoodsItem item = new ExcelImportGoodsItem(this,
                        goodsName,
                        code,
                        priceDefault,
                        artNo,
                        priceVip,
                        goodsType,
                        spec,
                        unit,
                        level,
                        snStart,
                        manuName,
                        manuAddress);
                // The same item object goes into both lists, so a change made through either list
                // is visible in the other.
                dataItems.add(item);
                previewItems.add(item);
            }

            // 添加结尾空列表占位区的高度补偿效果
            dataItems.add(new GroupMarginItem(this, R.dimen.view_myshop_excel_file_item_height));
            // The spacers are added even when the sheet has no data rows, but not when the sheet
            // or the mapping is missing.
            dataItems.add(new GroupMarginItem(this, R.dimen.view_vertical_padding_8));
        }
        return dataItems;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_excel_import_preview_view;
    }

    @Override
    public int getDefaultLayoutId()
    {
        return 5063;
    }

    @Override
    public int getDefaultEmptyLayoutId()
    {
        return 5064;
    }

    @Override
    public int[] getDefaultItemLayoutIds()
    {
        // Registers the empty layout id as the only item layout id; loadSheet uses the same id as
        // its signal key.
        return new int[]{getEmptyLayoutId()};
    }

    @Override
    public TitleBarModel createState()
    {
        // The left side gets the back icon with 0 as its text, and the title gets the preview
        // title string with 0 as its icon.
        TitleBarModel state = new TitleBarModel();
        // 设置修饰图标
        {
            state.leftIcon.setValue(R.drawable.icon_title_back);
            state.leftText.setValue(0);
        }
        // 设置标题
        {
            state.titleText.setValue(R.string.excel_import_preview_title);
            state.titleIcon.setValue(0);
        }
        return state;
    }

    /**
     * 点击事件回调，弹窗等待用户确认导入预览的商品
     *
     * @param view 点击触发的按钮View
     */
    public void onStartImportClick(View view)
    {
        // Without a context from the view no dialog can be built, so the click is ignored.
        // Otherwise the message is formatted with the previewItems count and the display name of
        // fileName, and the cancel and confirm labels come from resources.
        Context context = view == null ? null : view.getContext();
        if (context == null)
            return;
        // 弹窗提醒用户确认导入
        new AlertView(null, DimenUtils.getFormattedString(R.string.excel_import_preview_notice,
                previewItems.size(), StringUtils.getDisplayName(fileName)),
                DimenUtils.getString(R.string.operation_cancel), null,
                DimenUtils.getStringArray(R.array.excel_import_preview_import_confirm), context, AlertView.Style.Alert, new ImportConfirmListener(this, context)).show();
    }

    @Override
    public MYShopExcelImportPreviewRecyclerViewAdapter createAdapter()
    {
        return new MYShopExcelImportPreviewRecyclerViewAdapter();
    }
}
