/*
 * Maps String values to TEXT columns with no conversion in either direction.
 */
package db.column;

import android.database.Cursor;

import db.ColumnType;

/**
 * The column adapter to read and write String type.
 */
public class StringColumnAdapter implements ColumnAdapter<String> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.TEXT;
    }

    @Override
    public Object toDbValue(String value) {
        return value;
    }

    @Override
    public String readCursor(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
    }

    @Override
    public String fromString(String s) {
        // Text is already the target type, so it is returned as is, with null and empty text kept
        // apart.
        return s;
    }
}
