/*
 * Maps byte[] fields to BLOB columns, passing arrays through unchanged in both directions.
 */
package db.column;

import android.database.Cursor;

import db.ColumnType;

/**
 * The column adapter to read and write byte[] type.
 */
public class BlobColumnAdapter implements ColumnAdapter<byte[]> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.BLOB;
    }

    @Override
    public Object toDbValue(byte[] value) {
        return value;
    }

    @Override
    public byte[] readCursor(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : cursor.getBlob(columnIndex);
    }

    @Override
    public byte[] fromString(String s) {
        // Text has no conversion to bytes here, so every string, including a non-empty one, gives
        // null.
        return null;
    }
}
