/*
 * Lists the Excel files held in shared shop data. createDataItems reads the excelFiles map and
 * converts its non-null values through toItems and createItem. It keeps only ExcelFileItem
 * results, sorts them with getFileComparator, and appends two bottom margin items. Subclasses can
 * override the comparator, the conversion or item creation. When the map is missing or empty the
 * list stays empty, and the empty layout id is registered first among the item layouts. The title
 * bar shows a back icon and the Excel file title.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.ui.model.ListItem;
import app.core.ui.model.TitleBarModel;
import app.core.shop.data.model.entity.ExcelFileInfo;
import app.core.shop.data.view.item.ExcelFileItem;
import app.core.shop.data.view.item.GroupMarginItem;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.base.MYShopExcelFileBaseRecyclerViewAdapter;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * EXCEL文件列表
 */
public abstract class MYShopExcelFileBaseViewModel<E extends MYShopExcelFileBaseRecyclerViewAdapter> extends MYShopRecyclerViewViewModel<E> {
    public <T extends Application> MYShopExcelFileBaseViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public int[] getDefaultItemLayoutIds() {
        // The empty-state layout comes first, ahead of the file row layout.
        return new int[]{
                getEmptyLayoutId(),
                5057,
        };
    }

    /**
     * 获取文件排序的比较器
     *
     * @return Comparator<ListItem>
     */
    public Comparator<ListItem> getFileComparator() {
        // Sort mode 1 of ExcelFileItem's comparator is used by default; override this to change
        // the order applied in sortItems.
        return new ExcelFileItem.FileComparator(1);
    }

    /**
     * 将文件列表数据转换成列表项数据
     *
     * @param excelFileList 文件列表数据
     * @return 列表项数据
     */
    public List<ListItem> toItems(Collection<ExcelFileInfo> excelFileList) {
        // Always returns a new list, never null: a null or empty input gives an empty list, and
        // null entries are skipped, so three files with one null produce two items.
        List<ListItem> dataList;
        dataList = new LinkedList<>();
        dataList.clear();
        if (DzArrays.isCollectionEmpty(excelFileList)) {
            return dataList;
        }
        for (ExcelFileInfo excelFile : excelFileList) {
            if (excelFile != null) {
                dataList.add(createItem(this, excelFile));
            }
        }
        return dataList;
    }

    @Override
    public List<ListItem> createDataItems(Object extra) {
        if (dataItems == null) {
            dataItems = new LinkedList<>();
        }
        dataItems.clear();
        // Reads the current value of shared shop data, so the list reflects whatever files are
        // loaded when the list is rebuilt.
        Map<String, ExcelFileInfo> excelFileMap = getShopData().excelFiles.getValue();
        if (!DzArrays.isMapEmpty(excelFileMap)) {
            Collection<ExcelFileInfo> excelFiles = excelFileMap.values();
            if (!DzArrays.isCollectionEmpty(excelFiles)) {
                List<ListItem> items = toItems(excelFiles);
                if (!DzArrays.isCollectionEmpty(items)) {
                    for (ListItem e : items) {
                        // Only ExcelFileItem entries are kept, so items of any other type returned
                        // by an overridden toItems are dropped.
                        if (e instanceof ExcelFileItem) {
                            ExcelFileItem item = (ExcelFileItem) e;
                            dataItems.add(item);
                        }
                    }
                }
                // 对列表项进行排序
                sortItems(dataItems);
                // The margins are added after sorting so they stay at the bottom; they are added
                // only when the map had entries, so an empty list gets no padding.
                dataItems.add(new GroupMarginItem(this, R.dimen.view_myshop_excel_file_item_height));
                dataItems.add(new GroupMarginItem(this, R.dimen.view_vertical_padding_8));
            }
        }
        return dataItems;
    }

    /**
     * 对列表项进行排序
     *
     * @param items 列表项
     */
    public void sortItems(List<ListItem> items) {
        // Lists with zero or one item are returned unchanged without calling the comparator.
        if (DzArrays.sizeOfCollection(items) > 1) {
            Collections.sort(items, getFileComparator());
        }
    }

    @Override
    public TitleBarModel createState() {
        TitleBarModel state = new TitleBarModel();
        state.leftIcon.setValue(R.drawable.icon_title_back);
        state.leftVisibility.setValue(View.VISIBLE);
        state.title.setValue(R.string.excel_file_title);
        state.titleVisibility.setValue(View.VISIBLE);
        return state;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_excel_file_view;
    }

    @Override
    public int getDefaultLayoutId() {
        return 5055;
    }

    @Override
    public int getDefaultEmptyLayoutId() {
        return 5056;
    }

    /**
     * 创建列表项
     *
     * @param owner 列表项所属的ViewModel
     * @param info  文件信息，为空时使用空的文件信息
     * @return 列表项
     */
    public ExcelFileItem createItem(MYShopViewModel<? extends DzBindingRecyclerViewAdapter> owner, ExcelFileInfo info) {
        // A null info is replaced by a default ExcelFileInfo, so the item is built from that
        // object's default field values instead of failing.
        if (info == null) {
            info = new ExcelFileInfo();
        }
        return new ExcelFileItem(owner, info.filePath, info.fileName, info.importTime, info.fileType);
    }
}
