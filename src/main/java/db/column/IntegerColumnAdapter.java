/*
 * Maps Integer values to INTEGER columns, unchanged in both directions.
 */
package db.column;

import android.database.Cursor;
import android.text.TextUtils;

import db.ColumnType;

/**
 * The column adapter to read and write Integer type.
 */
public class IntegerColumnAdapter implements ColumnAdapter<Integer> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.INTEGER;
    }

    @Override
    public Object toDbValue(Integer value) {
        return value;
    }

    @Override
    public Integer readCursor(Cursor cursor, int columnIndex) {
        // isNull is checked first so NULL maps to null instead of an int.
        return cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
    }

    @Override
    public Integer fromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Text outside the int range, like "3000000000", makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(s);
    }
}
