package db.column;

import android.database.Cursor;

import db.ColumnType;

/**
 * The read-write adapter of sqlite column.
 */
public interface ColumnAdapter<T> {
    /**
     * Returns the data type in sqlite.
     *
     * @return the {@link ColumnType} of target type
     */
    ColumnType getSqlType();

    /**
     * Returns the database-acceptable value of target type
     *
     * @param value value of target type.
     * @return the database-acceptable value
     */
    Object toDbValue(T value);

    /**
     * Reads the target value from the cursor, or null when the column is null.
     *
     * @param cursor the source of the target value
     * @param columnIndex index in the column
     * @return the target value
     */
    T readCursor(Cursor cursor, int columnIndex);

    /**
     * Converts text value to target type.
     *
     * @param s the text value
     * @return the target value
     */
    T fromString(String s);
}
