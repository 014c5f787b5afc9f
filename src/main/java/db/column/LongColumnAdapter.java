/*
 * Maps Long values to INTEGER columns, the SQLite type that holds 64-bit signed integers.
 */
package db.column;

import android.database.Cursor;
import android.text.TextUtils;

import db.ColumnType;

/**
 * The column adapter to read and write Long type.
 */
public class LongColumnAdapter implements ColumnAdapter<Long> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.INTEGER;
    }

    @Override
    public Object toDbValue(Long value) {
        return value;
    }

    @Override
    public Long readCursor(Cursor cursor, int columnIndex) {
        // isNull is checked first, since getLong alone cannot return null.
        return cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex);
    }

    @Override
    public Long fromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Non-numeric text such as "12a" makes Long.valueOf throw NumberFormatException.
        return Long.valueOf(s);
    }
}
