/*
 * Stores java.util.Date values as INTEGER milliseconds since the epoch, taken from getTime.
 */
package db.column;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Date;

import db.ColumnType;

/**
 * The column adapter to read and write Date type.
 */
public class DateColumnAdapter implements ColumnAdapter<Date> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.INTEGER;
    }

    @Override
    public Object toDbValue(Date value) {
        if (value == null) {
            return null;
        }
        return value.getTime();
    }

    @Override
    public Date readCursor(Cursor cursor, int columnIndex) {
        // The stored millisecond count becomes a new Date, so the round trip keeps the exact
        // instant.
        return cursor.isNull(columnIndex) ? null : new Date(cursor.getLong(columnIndex));
    }

    @Override
    public Date fromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Text must be a millisecond count such as "0"; a formatted date string throws
        // NumberFormatException.
        return new Date(Long.valueOf(s));
    }
}
