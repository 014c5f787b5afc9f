/*
 * Stores Character values as their integer code unit in an INTEGER column.
 */
package db.column;

import android.database.Cursor;
import android.text.TextUtils;

import db.ColumnType;

/**
 * The column adapter to read and write Character type.
 */
public class CharacterColumnAdapter implements ColumnAdapter<Character> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.INTEGER;
    }

    @Override
    public Object toDbValue(Character value) {
        // For example 'A' is written as 65 and read back as 'A' by the cast in readCursor.
        return value == null ? null : (int) value;
    }

    @Override
    public Character readCursor(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : (char) cursor.getInt(columnIndex);
    }

    @Override
    public Character fromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Only the first character counts, so "xyz" gives 'x'.
        return s.charAt(0);
    }
}
