/*
 * Null-tolerant helpers: two nulls match, one null never matches, and otherwise equals or plain
 * reference identity decides; a null object converts to null rather than to text.
 */
package com.syrovia.common;

public class ObjectUtils {

    public static <T> boolean equalsNullSafe(T a, T b) {
        if (a == null) return b == null;
        else if (b == null) return false;
        else return (a == b) || a.equals(b);
    }

    public static <T> boolean isSameOrBothNull(T a, T b) {
        if (a == null) return b == null;
        else if (b == null) return false;
        else return a == b;
    }

    public static String toStringOrNull(Object o) {
        if (o == null) return null;
        else return o.toString();
    }
}
