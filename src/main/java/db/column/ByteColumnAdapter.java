/*
 * Stores Byte values in an INTEGER column and reads them back as bytes.
 */
package db.column;

import android.database.Cursor;
import android.text.TextUtils;

import db.ColumnType;

/**
 * The column adapter to read and write byte type.
 */
public class ByteColumnAdapter implements ColumnAdapter<Byte> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.INTEGER;
    }

    @Override
    public Object toDbValue(Byte value) {
        return value;
    }

    @Override
    public Byte readCursor(Cursor cursor, int columnIndex) {
        // The cast keeps only the low 8 bits, so a stored 200 reads back as -56.
        return cursor.isNull(columnIndex) ? null : (byte) cursor.getInt(columnIndex);
    }

    @Override
    public Byte fromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Byte.valueOf throws NumberFormatException for text outside -128 to 127.
        return Byte.valueOf(s);
    }
}
