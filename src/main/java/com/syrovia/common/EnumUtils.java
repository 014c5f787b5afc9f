/*
 * Steps through enum values cyclically and converts loose input (enum instances, names, digit
 * strings) into enum constants, returning a default when nothing fits. parseEnumOrDefault matches
 * exact names through Enum.valueOf, while findEnumOrDefault searches a given array and also
 * accepts numbers.
 */
package com.syrovia.common;

import android.text.TextUtils;

public class EnumUtils {
    /**
     * The ordinal indexes the array directly, so values must be the full values() array in
     * declaration order; the last constant wraps to the first.
     */
    public static <T extends Enum<T>> T nextEnum(T value, T[] values) {
        int ordinal = value.ordinal();
        return values[ordinal + 1 >= values.length ? 0 : ordinal + 1];
    }

    public static <T extends Enum<T>> T previousEnum(T value, T[] values) {
        int ordinal = value.ordinal();
        // The first constant wraps to the last.
        return values[ordinal - 1 < 0 ? values.length - 1 : ordinal - 1];
    }

    public static <T extends Enum<T>> T parseEnum(Class<T> enumType, Object val) {
        return parseEnumOrDefault(enumType, val, null);
    }

    public static <T extends Enum<T>> T parseEnumOrDefault(Class<T> enumType, Object val, T defValue) {
        if (val == null) return defValue;
        if (val instanceof Enum) {
            try {
                return (T) val;
            } catch (Throwable e) {
                // Do nothing!
            }
        }

        String strValue = val.toString().trim();
        // Digit strings give the default, since Enum.valueOf matches names only and is
        // case-sensitive.
        if (TextUtils.isEmpty(strValue) || TextUtils.isDigitsOnly(strValue)) return defValue;
        if (enumType != null) {
            try {
                return Enum.valueOf(enumType, strValue);
            } catch (Exception e) {
                // Do nothing!
            }
        }

        return defValue;
    }

    public static <T extends Enum<T>> T parseEnumLike(Object val, T defValue) {
        // With a null default the enum type is null, so only an enum instance passed as val is
        // returned; anything else yields null.
        return parseEnumOrDefault(defValue == null ? null : defValue.getDeclaringClass(), val, defValue);
    }

    public static <T extends Enum<T>> T findEnum(T[] enumList, Object val) {
        return findEnumOrDefault(enumList, val, null);
    }

    /**
     * Null input or an empty list gives the default; enum instances are returned as they are.
     */
    public static <T extends Enum<T>> T findEnumOrDefault(T[] enumList, Object val, T defValue) {
        if (val == null || enumList == null || enumList.length <= 0) return defValue;

        if (val instanceof Enum) {
            try {
                return (T) val;
            } catch (Throwable e) {
                // Do nothing!
            }
        }

        String strValue = val.toString().trim();
        if (TextUtils.isEmpty(strValue)) return defValue;

        // A digit string is compared with value() when the list holds IntValued constants and is
        // otherwise an index: with three constants "2" gives the third and "3" gives the default.
        // A number too large for an int fails parsing and also gives the default.
        if (TextUtils.isDigitsOnly(strValue)) {
            try {
                int intValue = Integer.parseInt(strValue);
                if (enumList[0] instanceof IntValued) {
                    for (T e : enumList) if (intValue == ((IntValued) e).value()) return e;
                } else if (intValue >= 0 && intValue < enumList.length) {
                    return enumList[intValue];
                }
            } catch (Exception e) {
                // Do nothing!
            }
        } else {
            // Names match case-insensitively, and the first match in the list wins.
            for (T e : enumList) if (e.name().compareToIgnoreCase(strValue) == 0) return e;
        }
        return defValue;
    }

    /**
     * Lets findEnumOrDefault match digit strings against value() instead of by position.
     */
    public interface IntValued {
        int value();
    }
}
