/*
 * Wraps SQLiteDatabase calls so that none of them throws. Each one catches any Throwable, logs the
 * table or SQL with its arguments, and returns a sentinel: -1 for delete and update, false for
 * insert and execSchema, null for select, and 0 for queryInt. The forms without arguments pass
 * null, which becomes the shared empty argument array.
 */
package app.consumable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.Logger;

public class SqliteHelper {

    public static final Logger LOG = Logger.getLogger("DzSQLite");
    public static final DateTimeUtils.DatePattern LOG_LEVEL = DateTimeUtils.DatePattern.Second;

    public static final String[] EMPTY_ARGS = {};

    public static int delete(SQLiteDatabase db, String table, String where) {
        String[] whereArgs = null;
        return deleteWithArgs(db, table, where, whereArgs);
    }

    public static int deleteWithArgs(SQLiteDatabase db, String table, String where, String[] whereArgs) {
        try {
            // An empty or null where clause becomes "1", which is true for every row, so the whole
            // table is deleted. On success the result is the number of rows removed.
            return db.delete(table, TextUtils.isEmpty(where) ? "1" : where, whereArgs == null ? EMPTY_ARGS : whereArgs);
        } catch (Throwable e) {
            LOG.e("", "DzSQLite.delete(%s) failed, where: %s, args: %s. Reason: %s", table, where, ArrayUtils.joinElements(whereArgs), e.toString());
            return -1;
        }
    }

    public static boolean hasRows(SQLiteDatabase db, String sql) {
        String[] bindArgs = null;
        return hasRowsWithArgs(db, sql, bindArgs);
    }

    /**
     * The cursor is closed in finally, and a failed query also reads as having no rows.
     */
    public static boolean hasRowsWithArgs(SQLiteDatabase db, String sql, String[] bindArgs) {
        Cursor c = selectWithArgs(db, sql, bindArgs);
        if (c == null) return false;
        try {
            return !isCursorEmpty(c);
        } finally {
            c.close();
        }
    }

    public static boolean insert(SQLiteDatabase db, String table, ContentValues values) {
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 on error, and only a positive id
            // counts as success.
            return db.insert(table, null, values) > 0;
        } catch (Throwable e) {
            LOG.e("", "DzSQLite.insert(%s) failed, values: %s. Reason: %s", table, values.toString(), e.toString());
            return false;
        }
    }

    /**
     * Android reports a cursor with no rows as both before-first and after-last. A fresh non-empty
     * cursor is only before-first, and a cursor already moved forward is never treated as empty.
     */
    public static boolean isCursorEmpty(Cursor c) {
        if (c == null) return true;
        if (c.isBeforeFirst() && c.isAfterLast()) return true;
        return false;
    }

    public static int queryInt(SQLiteDatabase db, String sql) {
        String[] bindArgs = null;
        return queryIntWithArgs(db, sql, bindArgs);
    }

    /**
     * Reads the first column of the first row. A real zero and a missing row or failure all give
     * 0, so callers cannot tell them apart.
     */
    public static int queryIntWithArgs(SQLiteDatabase db, String sql, String[] bindArgs) {
        Cursor cursor = selectWithArgs(db, sql, bindArgs);
        try {
            if (cursor != null && cursor.moveToNext()) return cursor.getInt(0);
        } catch (Throwable e) {
            LOG.e("", "DzSQLite.scale() failed, sql: %s, args: %s. Reason: %s", sql, ArrayUtils.joinElements(bindArgs), e.toString());
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    public static boolean execSchema(SQLiteDatabase db, String sql) {
        return execSchemaWithArgs(db, sql, null);
    }

    public static boolean execSchemaWithArgs(SQLiteDatabase db, String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs == null ? EMPTY_ARGS : bindArgs);
            return true;
        } catch (Throwable e) {
            LOG.e("", "DzSQLite.schema() failed, sql: %s, args: %s. Reason: %s", sql, ArrayUtils.joinElements(bindArgs), e.toString());
            return false;
        }
    }

    public static Cursor select(SQLiteDatabase db, String sql) {
        String[] bindArgs = null;
        return selectWithArgs(db, sql, bindArgs);
    }

    public static Cursor selectWithArgs(SQLiteDatabase db, String sql, String[] bindArgs) {
        try {
            // The returned cursor is the caller's to close.
            return db.rawQuery(sql, bindArgs == null ? EMPTY_ARGS : bindArgs);
        } catch (Throwable e) {
            LOG.e("", "DzSQLite.select() failed, sql: %s, args: %s. Reason: %s", sql, ArrayUtils.joinElements(bindArgs), e.toString());
            return null;
        }
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values, String where) {
        String[] whereArgs = null;
        return updateWithArgs(db, table, values, where, whereArgs);
    }

    public static int updateWithArgs(SQLiteDatabase db,
                                     String table, ContentValues values, String where, String[] whereArgs) {
        try {
            // Uses the same empty-where rule as deleteWithArgs, so "1" updates every row. On
            // success the result is the number of rows changed.
            return db.update(table, values, TextUtils.isEmpty(where) ? "1" : where, whereArgs == null ? EMPTY_ARGS : whereArgs);
        } catch (Throwable e) {
            LOG.e("", "DzSQLite.update(%s) failed, values: %s, where: %s, args: %s. Reason: %s",
                    table, values.toString(), where, ArrayUtils.joinElements(whereArgs), e.toString());
            return -1;
        }
    }
}
