/*
 * Stores Short values in INTEGER columns and reads them back with getShort.
 */
package db.column;

import android.database.Cursor;
import android.text.TextUtils;

import db.ColumnType;

/**
 * The column adapter to read and write Short type.
 */
public class ShortColumnAdapter implements ColumnAdapter<Short> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.INTEGER;
    }

    @Override
    public Object toDbValue(Short value) {
        return value;
    }

    @Override
    public Short readCursor(Cursor cursor, int columnIndex) {
        // isNull is checked first so a NULL column gives null, not a short.
        return cursor.isNull(columnIndex) ? null : cursor.getShort(columnIndex);
    }

    @Override
    public Short fromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Text outside -32768 to 32767 makes Short.valueOf throw NumberFormatException.
        return Short.valueOf(s);
    }
}
