/*
 * Carries the settings for importing one spreadsheet: the sheet by index and name, a column
 * mapping from string keys to ColumnItemBean, the source file name, an import time and a shop ID,
 * each stored and returned as given.
 */
package com.syrovia.myshop.http.model.common;

import com.syrovia.cloud.Base;

import java.util.Map;

public class ExcelImportConfigBean extends Base {

    private Map<String, ColumnItemBean> columnParams;

    private String fileName;

    private String importTime;

    private int sheetIndex;

    private String sheetName;

    private String shopID;

    public Map<String, ColumnItemBean> getColumnParams() {
        return columnParams;
    }

    public String getFileName() {
        return fileName;
    }

    public String getImportTime() {
        return importTime;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public String getSheetName() {
        return sheetName;
    }

    public String getShopID() {
        return shopID;
    }

    public void setColumnParams(Map<String, ColumnItemBean> columnParams) {
        this.columnParams = columnParams;
    }

    /**
     * setFileName, setImportTime and setShopID return this so they can be chained, while
     * setColumnParams, setSheetIndex and setSheetName return void, so a chain must end at one of
     * those.
     */
    public ExcelImportConfigBean setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ExcelImportConfigBean setImportTime(String importTime) {
        this.importTime = importTime;
        return this;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public ExcelImportConfigBean setShopID(String shopID) {
        this.shopID = shopID;
        return this;
    }
}
