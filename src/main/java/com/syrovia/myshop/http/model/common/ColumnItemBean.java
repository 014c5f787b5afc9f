/*
 * Plain holder pairing a column index with its header name, read and written only through getters
 * and setters; nothing checks the values, so an unset index is 0 and an unset name null.
 */
package com.syrovia.myshop.http.model.common;

import com.syrovia.cloud.Base;

/**
 * One mapped Excel column of an import config: the header text and its index in the header row.
 */
public class ColumnItemBean extends Base {
    private int columnIndex;
    private String columnName;

    public int getColumnIndex() {
        return this.columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
