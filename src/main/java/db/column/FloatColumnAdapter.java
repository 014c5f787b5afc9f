/*
 * Maps Float values to REAL columns, passing them to the database unchanged.
 */
package db.column;

import android.database.Cursor;
import android.text.TextUtils;

import db.ColumnType;

/**
 * The column adapter to read and write Float type.
 */
public class FloatColumnAdapter implements ColumnAdapter<Float> {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.REAL;
    }

    @Override
    public Object toDbValue(Float value) {
        return value;
    }

    @Override
    public Float readCursor(Cursor cursor, int columnIndex) {
        // Reads with getFloat, so a double stored by another writer is narrowed to float
        // precision.
        return cursor.isNull(columnIndex) ? null : cursor.getFloat(columnIndex);
    }

    @Override
    public Float fromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // Non-numeric text makes Float.valueOf throw NumberFormatException.
        return Float.valueOf(s);
    }
}
