/*
 * Maps Double values to REAL columns, passing them to the database unchanged.
 */
package db.column;

import android.database.Cursor;
import android.text.TextUtils;

import db.ColumnType;

/**
 * The column adapter to read and write Double type.
 */
public class DoubleColumnAdapter implements ColumnAdapter<Double> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.REAL;
    }

    @Override
    public Object toDbValue(Double value) {
        return value;
    }

    @Override
    public Double readCursor(Cursor cursor, int columnIndex) {
        // isNull is checked first so a NULL column maps to null, not a number.
        return cursor.isNull(columnIndex) ? null : cursor.getDouble(columnIndex);
    }

    @Override
    public Double fromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Double.valueOf accepts forms such as "1e3" and throws NumberFormatException on other
        // text.
        return Double.valueOf(s);
    }
}
