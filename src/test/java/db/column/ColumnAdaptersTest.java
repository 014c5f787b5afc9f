/*
 * Checks that the column adapters map Java types to SQLite column types and carry values in and
 * out of a real database unchanged. The round-trip test builds one table with a column per type
 * (c0, c1, …), each typed by getSqlType. It inserts every value as toDbValue converts it, then
 * reads column i back with readCursor. A second row holds only nulls. The other test covers
 * primitive classes, a class with no adapter, and the fromString rules of several adapters.
 */
package db.column;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import db.ColumnType;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColumnAdaptersTest {

    /**
     * TYPES and VALUES are parallel arrays: VALUES[i] is an instance of TYPES[i] and is stored in
     * column ci.
     */
    private static final Class<?>[] TYPES = {Boolean.class, byte[].class, Byte.class, Character.class,
            Date.class, Double.class, Float.class, Integer.class, Long.class, Short.class,
            java.sql.Date.class, String.class};
    /**
     * The values sit at the edges: a 0xFF byte in the blob, a negative byte, a long beyond the int
     * range, a short above the byte range, and non-ASCII text.
     */
    private static final Object[] VALUES = {Boolean.TRUE, new byte[]{1, 2, (byte) 0xFF}, (byte) -7, 'A',
            new Date(1234567890123L), 3.25d, 1.5f, -42, 9876543210L, (short) 300,
            new java.sql.Date(86400000L), "标签 label"};

    @SuppressWarnings("unchecked")
    @Test
    public void valuesRoundTripThroughSqlite() {
        // create(null) opens a database in memory that is gone once it is closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        StringBuilder create = new StringBuilder("CREATE TABLE t (");
        List<Object> args = new ArrayList<>();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < TYPES.length; i++) {
            ColumnType type = ColumnAdapters.getSqlType(TYPES[i]);
            // The ColumnType constant's name is used as the SQL type word in CREATE TABLE.
            create.append(i == 0 ? "" : ", ").append("c").append(i).append(' ').append(type.name());
            marks.append(i == 0 ? "?" : ", ?");
            args.add(ColumnAdapters.getAdapter(TYPES[i]).toDbValue(VALUES[i]));
        }
        db.execSQL(create.append(')').toString());
        // Values are bound as arguments instead of being written into the SQL text, so the blob
        // and the text need no escaping.
        db.execSQL("INSERT INTO t VALUES (" + marks + ")", args.toArray());
        // a second row of nulls reads back as null for every adapter
        db.execSQL("INSERT INTO t (c0) VALUES (NULL)");

        Cursor cursor = db.rawQuery("SELECT * FROM t", null);
        assertTrue(cursor.moveToFirst());
        for (int i = 0; i < TYPES.length; i++) {
            // Column i of SELECT * is ci, because the columns come back in the order CREATE TABLE
            // gave them.
            Object read = ColumnAdapters.getAdapter(TYPES[i]).readCursor(cursor, i);
            // assertEquals would compare the byte arrays by reference, so the blob needs
            // assertArrayEquals.
            if (VALUES[i] instanceof byte[]) {
                assertArrayEquals((byte[]) VALUES[i], (byte[]) read);
            } else {
                // The type name is the failure message, so a failure shows which adapter broke.
                assertEquals(TYPES[i].getName(), VALUES[i], read);
            }
        }
        assertTrue(cursor.moveToNext());
        for (int i = 0; i < TYPES.length; i++) {
            assertNull(ColumnAdapters.getAdapter(TYPES[i]).readCursor(cursor, i));
        }
        cursor.close();
        db.close();
    }

    @Test
    public void sqlTypesAndTextRules() {
        assertEquals(ColumnType.INTEGER, ColumnAdapters.getSqlType(boolean.class));
        assertEquals(ColumnType.REAL, ColumnAdapters.getSqlType(double.class));
        assertEquals(ColumnType.BLOB, ColumnAdapters.getSqlType(byte[].class));
        // no adapter: stored as text
        assertEquals(ColumnType.TEXT, ColumnAdapters.getSqlType(StringBuilder.class));
        assertFalse(ColumnAdapters.hasAdapter(StringBuilder.class));

        BooleanColumnAdapter bool = new BooleanColumnAdapter();
        // Boolean parsing accepts "1" and "TRUE" as true, while "t" gives false, not true.
        assertTrue(bool.fromString("1"));
        assertFalse(bool.fromString("t"));
        assertTrue(bool.fromString("TRUE"));
        assertNull(bool.fromString(""));
        // Only the first character of a longer string is kept.
        assertEquals(Character.valueOf('a'), new CharacterColumnAdapter().fromString("abc"));
        // A date parses from a count of milliseconds.
        assertEquals(new Date(1000), new DateColumnAdapter().fromString("1000"));
        // Blob text is not parsed: "00" gives null, not a byte array.
        assertNull(new BlobColumnAdapter().fromString("00"));
    }
}
