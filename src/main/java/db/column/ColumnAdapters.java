package db.column;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import db.ColumnType;

/**
 * Global database column adapters holder.
 */
public class ColumnAdapters {
    /**
     * The column adapters, keyed by the canonical name of the target class.
     */
    public static final ConcurrentHashMap<String,
            ColumnAdapter> ADAPTERS = new ConcurrentHashMap<>();

    static {
        // Primitive and boxed forms share one adapter instance, registered under both canonical
        // names, such as "boolean" and "java.lang.Boolean".
        final BooleanColumnAdapter booleanAdapter = new BooleanColumnAdapter();
        ADAPTERS.put(Boolean.TYPE.getCanonicalName(), booleanAdapter);
        ADAPTERS.put(Boolean.class.getCanonicalName(), booleanAdapter);

        final BlobColumnAdapter blobAdapter = new BlobColumnAdapter();
        ADAPTERS.put(byte[].class.getCanonicalName(), blobAdapter);

        final ByteColumnAdapter byteAdapter = new ByteColumnAdapter();
        ADAPTERS.put(Byte.TYPE.getCanonicalName(), byteAdapter);
        ADAPTERS.put(Byte.class.getCanonicalName(), byteAdapter);

        final CharacterColumnAdapter characterAdapter = new CharacterColumnAdapter();
        ADAPTERS.put(Character.TYPE.getCanonicalName(), characterAdapter);
        ADAPTERS.put(Character.class.getCanonicalName(), characterAdapter);

        final DateColumnAdapter dateAdapter = new DateColumnAdapter();
        ADAPTERS.put(Date.class.getCanonicalName(), dateAdapter);

        final DoubleColumnAdapter doubleAdapter = new DoubleColumnAdapter();
        ADAPTERS.put(Double.TYPE.getCanonicalName(), doubleAdapter);
        ADAPTERS.put(Double.class.getCanonicalName(), doubleAdapter);

        final FloatColumnAdapter floatAdapter = new FloatColumnAdapter();
        ADAPTERS.put(Float.TYPE.getCanonicalName(), floatAdapter);
        ADAPTERS.put(Float.class.getCanonicalName(), floatAdapter);

        final IntegerColumnAdapter integerAdapter = new IntegerColumnAdapter();
        ADAPTERS.put(Integer.TYPE.getCanonicalName(), integerAdapter);
        ADAPTERS.put(Integer.class.getCanonicalName(), integerAdapter);

        final LongColumnAdapter longAdapter = new LongColumnAdapter();
        ADAPTERS.put(Long.TYPE.getCanonicalName(), longAdapter);
        ADAPTERS.put(Long.class.getCanonicalName(), longAdapter);

        final ShortColumnAdapter shortAdapter = new ShortColumnAdapter();
        ADAPTERS.put(Short.TYPE.getCanonicalName(), shortAdapter);
        ADAPTERS.put(Short.class.getCanonicalName(), shortAdapter);

        final SqlDateColumnAdapter sqlDateAdapter = new SqlDateColumnAdapter();
        ADAPTERS.put(java.sql.Date.class.getCanonicalName(), sqlDateAdapter);

        final StringColumnAdapter stringAdapter = new StringColumnAdapter();
        ADAPTERS.put(String.class.getCanonicalName(), stringAdapter);
    }

    /**
     * Returns the column adapter of target class.
     *
     * @param clazz target class
     * @return the column adapter, or null if there is none
     */
    public static ColumnAdapter getAdapter(Class clazz) {
        // clazz must have a canonical name; anonymous and local classes have none, and
        // ConcurrentHashMap throws NullPointerException on a null key.
        if (ADAPTERS.containsKey(clazz.getCanonicalName())) {
            return ADAPTERS.get(clazz.getCanonicalName());
        }

        // When clazz is itself an adapter type, it is built through its no-argument constructor
        // and cached under its own name, so later lookups skip construction.
        if (ColumnAdapter.class.isAssignableFrom(clazz)) {
            try {
                final ColumnAdapter adapter = (ColumnAdapter) clazz.newInstance();
                if (adapter != null) {
                    ADAPTERS.put(clazz.getCanonicalName(), adapter);
                }
                return adapter;
            } catch (Throwable ex) {
                // Any construction failure, such as a missing accessible no-argument constructor,
                // yields null instead of an exception.
                return null;
            }
        }

        return null;
    }

    /**
     * Returns the column type in sqlite of target class.
     *
     * @param clazz target class
     * @return the column type in sqlite of target class
     */
    public static ColumnType getSqlType(Class clazz) {
        final ColumnAdapter adapter = getAdapter(clazz);
        if (adapter != null) {
            return adapter.getSqlType();
        }
        // Classes with no adapter are stored as TEXT.
        return ColumnType.TEXT;
    }

    /**
     * Check that the column adapter is present.
     *
     * @param clazz target class
     * @return the column adapter is present
     */
    public static boolean hasAdapter(Class clazz) {
        if (ADAPTERS.containsKey(clazz.getCanonicalName())) {
            return true;
        }

        // Builds and caches the adapter just as getAdapter does, so a successful check also
        // registers it.
        if (ColumnAdapter.class.isAssignableFrom(clazz)) {
            try {
                final ColumnAdapter adapter = (ColumnAdapter) clazz.newInstance();
                if (adapter != null) {
                    ADAPTERS.put(clazz.getCanonicalName(), adapter);
                }
                return adapter != null;
            } catch (Throwable ex) {
            }
        }

        return false;
    }

    /**
     * Registers column adapter.
     *
     * @param clazz the adapter type
     * @param adapter the adapter instance
     */
    public static void registerAdapter(Class clazz, ColumnAdapter adapter) {
        // Replaces any adapter already under this name, including the built-in ones.
        ADAPTERS.put(clazz.getCanonicalName(), adapter);
    }
}
