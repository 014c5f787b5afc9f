/*
 * Static hex formatting of ints, passed straight to IntValue, beside the helpers inherited from
 * ArrayUtils.
 */
package com.syrovia.common;

/** Hex formatting of numbers (ArrayUtils' helpers and ByteFormat, IntValue's formatting). */
public class HexUtils extends ArrayUtils {
    public static String toHex(int value) {
        return IntValue.toHex(value);
    }

    public static String formatHex(int value, boolean isUpper, ByteFormat format) {
        return IntValue.formatHex(value, isUpper, format);
    }
}
