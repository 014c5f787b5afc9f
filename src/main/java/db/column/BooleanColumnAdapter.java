/*
 * Stores Boolean values as INTEGER 1 or 0, keeping null as SQL NULL.
 */
package db.column;

import android.database.Cursor;
import android.text.TextUtils;

import db.ColumnType;

/**
 * The column adapter to read and write Boolean type.
 */
public class BooleanColumnAdapter implements ColumnAdapter<Boolean> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.INTEGER;
    }

    @Override
    public Object toDbValue(Boolean value) {
        if (value == null) {
            return null;
        }
        return value ? 1 : 0;
    }

    @Override
    public Boolean readCursor(Cursor cursor, int columnIndex) {
        // Only a stored 1 reads as true; 2 or -1 read as false.
        return cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex) == 1;
    }

    @Override
    public Boolean fromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // One character is true only for "1"; longer text is true only for "true" in any case, per
        // Boolean.valueOf.
        return s.length() == 1 ? "1".equals(s) : Boolean.valueOf(s);
    }
}
