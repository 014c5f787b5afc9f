/*
 * The four value kinds a column can be mapped to.
 */
package db;

/**
 * The storage classes of a sqlite column that the column adapters map values to.
 */
public enum ColumnType {
    INTEGER, REAL, TEXT, BLOB
}
