/*
 * Stores java.sql.Date values as INTEGER milliseconds from getTime, the same layout the
 * java.util.Date adapter uses.
 */
package db.column;

import android.database.Cursor;
import android.text.TextUtils;

import db.ColumnType;

/**
 * The column adapter to read and write SqlDate type.
 */
public class SqlDateColumnAdapter implements ColumnAdapter<java.sql.Date> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.INTEGER;
    }

    @Override
    public Object toDbValue(java.sql.Date value) {
        if (value == null) {
            return null;
        }
        return value.getTime();
    }

    @Override
    public java.sql.Date readCursor(Cursor cursor, int columnIndex) {
        // The millisecond count becomes a new java.sql.Date, keeping the stored instant exactly.
        return cursor.isNull(columnIndex) ? null : new java.sql.Date(cursor.getLong(columnIndex));
    }

    @Override
    public java.sql.Date fromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Text must hold a millisecond count such as "86400000"; a formatted date throws
        // NumberFormatException.
        return new java.sql.Date(Long.valueOf(s));
    }
}
