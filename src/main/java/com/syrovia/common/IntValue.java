/*
 * Wraps a mutable int and supplies static helpers for turning text into ints (decimal, 0x hex, 0b
 * binary), formatting ints as hex or zero-padded decimal, splitting ints into bytes and shorts,
 * and joining little-endian bytes back. The String and StringUtils constructors and both
 * getIntOrDefault helpers route through parse, which returns null on failure so the caller's
 * default is used instead. Equality compares the held value with an Integer, another IntValue, or
 * the decimal text of a String or StringUtils, and hashCode returns the value itself.
 */
package com.syrovia.common;

import android.text.TextUtils;

/**
 * 对于java的一些整数数值操作的辅助类
 *
 */
public class IntValue {
    /**
     * Public and mutable; every constructor writes it directly and never validates it.
     */
    public int value;

    public IntValue() { }
    public IntValue(int value) {
        this.value = value;
    }
    /**
     * Keeps only the low 32 bits, so 0x100000001L becomes 1; parse relies on this so that
     * "0xFFFFFFFF" yields -1.
     */
    public IntValue(long value) {
        this.value = (int)value;
    }

    /**
     * Text that parse rejects, including null, leaves the value at 0.
     */
    public IntValue(String value) {
        this.value = parseIntOrDefault(value, 0);
    }

    public IntValue(StringUtils value) {
        this.value = getIntOrDefault(value, 0);
    }

    public IntValue(IntValue value) {
        this.value = value.value;
    }

    // Both arguments are ignored; the value stays 0.
    public IntValue(int first, int second) { }

    /**
     * Index 0 is the most significant byte: the shift is (3 - index) * 8, so for 0x12345678 index
     * 0 gives 0x12 and index 3 gives 0x78.
     */
    public byte getByte(int index) {
        return (byte)((value >>> ((3 - index) << 3)) & 0x000000FF);
    }

    /**
     * Second-lowest byte, e.g. 0x56 for 0x12345678; getShort1 takes the upper 16 bits (0x1234).
     */
    public byte getByte1() {
        return (byte)((value >>> 8) & 0x000000FF);
    }

    public short getShort1() {
        return (short)((value >>> 16) & 0x0000FFFF);
    }

    public byte getByte0() {
        return (byte)(value & 0x000000FF);
    }

    public short getShort0() {
        return (short)(value & 0x0000FFFF);
    }

    public boolean equalsInt(int i) {
        return this.value == i;
    }

    public boolean equalsIntValue(IntValue i) {
        return i != null && this.value == i.value;
    }

    /**
     * Empty text is rejected before comparing, so it never matches even a value of 0.
     */
    public boolean equalsTextValue(StringUtils t) {
        return t != null && !t.isEmpty() && equalsString(t.text);
    }

    public boolean equalsBoxed(Integer i) {
        return i != null && this.value == i.intValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof Integer) {
            return equalsBoxed((Integer)obj);
        } else if (obj instanceof IntValue) {
            return equalsIntValue((IntValue)obj);
        } else if (obj instanceof StringUtils) {
            return equalsString(((StringUtils)obj).text);
        } else if (obj instanceof String) {
            return equalsString((String)obj);
        } else {
            // Any other type falls back to Object identity.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return value;
    }

    /**
     * Compares against Integer.toString output, so "007", " 7" or "0x7" never equal 7.
     */
    public boolean equalsString(String s) {
        return !TextUtils.isEmpty(s) && this.toString().equals(s);
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    /**
     * 参考Integer.parse，一些转换字符串为整数的代码
     */
    @SuppressWarnings("unused")
    public static IntValue parse(Object text) {
        if (text == null) {
            return null;
        } else if (text instanceof IntValue) {
            // Returns a new copy rather than the argument, so later changes to either value stay
            // separate.
            return new IntValue((IntValue)text);
        } else if (text instanceof Integer) {
            return new IntValue((Integer)text);
        }
        String s = null;
        if (text instanceof StringUtils) {
            s = ((StringUtils)text).text;
        } else if (text instanceof String) {
            s = (String)text;
        }
        if (s != null) {
            // Surrounding whitespace is dropped before parsing, unlike in equalsString.
            s = s.trim();
            if (!TextUtils.isEmpty(s)) {
                try {
                    // The prefix is only checked when text follows it, so "0x" alone goes to
                    // Integer.parseInt, throws, and ends as null.
                    if (s.length() > 2) {
                        String sub = s.substring(0, 2);
                        if (sub.compareToIgnoreCase("0x") == 0) {
                            // Hex and binary go through Long and are then truncated to 32 bits;
                            // for example "0x1FFFFFFFF" keeps only 0xFFFFFFFF, which is -1.
                            return new IntValue(Long.parseLong(s.substring(2), 16));
                        } else if (sub.compareToIgnoreCase("0b") == 0) {
                            return new IntValue(Long.parseLong(s.substring(2),  2));
                        }
                    }
                    // Decimal text outside the int range throws NumberFormatException here, which
                    // the catch turns into a null result.
                    return new IntValue(Integer.parseInt(s));
                } catch (Exception e) {
                    // Every parse failure only prints the stack trace, and the method then falls
                    // through to return null.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static int parseIntOrDefault(String value, int defVal) {
        IntValue v = parse(value);
        return v != null ? v.value : defVal;
    }

    public static int getIntOrDefault(StringUtils value, int defVal) {
        // A null or empty StringUtils returns the default without calling parse.
        return value != null && !value.isEmpty() ? parseIntOrDefault(value.text, defVal) : defVal;
    }

    public static int getIntOrDefault(Object value, int defVal) {
        if (value == null) {
            return defVal;
        } else if (value instanceof Integer) {
            return (int)value;
        } else if(value instanceof IntValue) {
            return ((IntValue)value).value;
        } else if (value instanceof StringUtils) {
            return parseIntOrDefault(((StringUtils)value).text, defVal);
        } else if (value instanceof String) {
            return parseIntOrDefault((String)value, defVal);
        } else {
            // Types not listed, such as Long or Double, always get the default.
            return defVal;
        }
    }

    public static String toHex(byte data) {
        return formatHexByte(data, false, ArrayUtils.ByteFormat.None);
    }

    public static String toHex(byte data, boolean isUpper) {
        return formatHexByte(data, isUpper, ArrayUtils.ByteFormat.None);
    }

    public static String formatHexByte(byte data, boolean isUpper, ArrayUtils.ByteFormat flag) {
        // Masking first stops sign extension, so (byte)-1 formats as "ff" rather than "ffffffff".
        return formatHex((int)data & 0x000000FF , isUpper, flag);
    }

    public static String toHex(int data) {
        return formatHex(data, false, ArrayUtils.ByteFormat.None);
    }

    public static String toHex(int data, boolean isUpper) {
        return formatHex(data, isUpper, ArrayUtils.ByteFormat.None);
    }

    public static String formatHex(int data, boolean isUpper, ArrayUtils.ByteFormat flag) {
        final String prefix;
        // The WithOx and Space flags prepend a prefix; every other flag adds none.
        switch (flag) {
            case WithOx:
                prefix = "0x";
                break;
            case Space:
                prefix = " ";
                break;
            default:
                prefix = "";
        }
        String format;
        // Width depends on magnitude: negative or at least 0x10000 gives 8 digits, at least 0x100
        // gives 4, otherwise 2. For example, 0x1234 gives "1234", 0x12345 gives "00012345" and -1
        // gives "ffffffff".
        if (data >= 0x00010000 || data < 0) {
            format = prefix + "%08" + (isUpper ? "X" : "x");
        } else if (data >= 0x00000100) {
            format = prefix + "%04" + (isUpper ? "X" : "x");
        } else {
            format = prefix + "%02" + (isUpper ? "X" : "x");
        }
        return String.format(format, data);
    }

    public static byte getByte1(int data) {
        return (byte)((data >>> 8) & 0x000000FF);
    }

    public static byte getByte1(short data) {
        return (byte)((data >>> 8) & 0x000000FF);
    }

    public static short getShort1(int data) {
        return (short)((data >>> 16) & 0x0000FFFF);
    }

    public static byte getByte0(int data) {
        return (byte)(data & 0x000000FF);
    }

    public static byte getByte0(short data) {
        return (byte)(data & 0x000000FF);
    }

    public static short getShort0(int data) {
        return (short)(data & 0x0000FFFF);
    }

    public static int minInRange(int min, int max, int defVal, int ... values) {
        return pickInRange(min, max, defVal, true, values);
    }

    public static int maxInRange(int min, int max, int defVal, int ... values) {
        return pickInRange(min, max, defVal, false, values);
    }

    /**
     * Only values in the half-open range [min, max) count. With min 0, max 10 and values 12, 3, 7,
     * the min pick is 3 and the max pick is 7. An empty range (min >= max), no values, or no value
     * in range returns defVal.
     */
    public static int pickInRange(int min, int max, int defVal, boolean isMin, int ... values) {
        if (min >= max) {
            return defVal;
        }
        int value = defVal;
        if (!ArrayUtils.isEmptyInts(values)) {
            int _min = 0, _max = 0;
            boolean hasValue = false;
            for (int v: values) {
                if (v >= min && v < max) {
                    // The first in-range value seeds both bounds, so defVal never takes part in
                    // the comparison.
                    if (!hasValue) {
                        _min = v;
                        _max = v;
                        hasValue = true;
                    } else {
                        _min = Math.min(_min, v);
                        _max = Math.max(_max, v);
                    }
                }
            }
            if (hasValue) {
                value = isMin ? _min : _max;
            }
        }
        return value;
    }

    public static int bytesToInt(byte[] bytes, boolean isReverse) {
        if (bytes == null) {
            return 0;
        }
        byte[] buffer = new byte[4];
        int len = Math.min(bytes.length, 4);
        // Copies at most 4 bytes into a fresh 4-byte buffer, whose unwritten slots stay 0.
        // Non-reverse mode reads buffer[0] as the lowest byte (little-endian); reverse mode reads
        // buffer[3] as the lowest.
        ArrayUtils.copyBytes(buffer, isReverse ? 4 - len : 0, bytes, isReverse ? bytes.length - len : 0, isReverse ? bytes.length : len);
        return isReverse ? bytesToInt32(buffer[3], buffer[2], buffer[1], buffer[0]) :
                bytesToInt32(buffer[0], buffer[1], buffer[2], buffer[3]);
    }

    public static int bytesToInt32(byte byte0, byte byte1, byte byte2, byte byte3) {
        // Little-endian: byte0 is the least significant. The masks keep, for example, (byte)0x80
        // contributing 0x80 rather than 0xFFFFFF80.
        return (byte0 & 0x000000FF) | ((byte1 & 0x000000FF) << 8) | ((byte2 & 0x000000FF) << 16) | ((byte3 & 0x000000FF) << 24);
    }

    public static int bytesToUInt16(byte byte0, byte byte1) {
        return (byte0 & 0x000000FF) | ((byte1 & 0x000000FF) << 8);
    }

    public static short bytesToShort(byte byte0, byte byte1) {
        // Reinterprets the 16 bits as signed, so 0xFF, 0xFF gives -1, while bytesToUInt16 gives
        // 65535.
        return (short)bytesToUInt16(byte0, byte1);
    }

    public static int bytesToUInt16(byte byte0, int byte1) {
        // The int-typed overloads cast to byte, so only the low 8 bits of that argument are used.
        return bytesToUInt16(byte0, (byte)byte1);
    }

    public static short bytesToShort(byte byte0, int byte1) {
        return (short)bytesToUInt16(byte0, (byte)byte1);
    }

    public static int bytesToUInt16(int byte0, byte byte1) {
        return bytesToUInt16((byte)byte0, byte1);
    }

    public static short bytesToShort(int byte0, byte byte1) {
        return (short) bytesToUInt16((byte) byte0, byte1);
    }

    public static int shortsToInt32(short short0, short short1) {
        // short0 fills the low half and short1 the high half; the masks keep a negative short0
        // from overwriting the high half.
        return (short0 & 0x0000FFFF) | ((short1 & 0x0000FFFF) << 16);
    }

    public static int shortsToInt32(short short0, int short1) {
        return shortsToInt32(short0, (short)short1);
    }

    public static int shortsToInt32(int short0, short short1) {
        return shortsToInt32((short)short0, short1);
    }

    public static int unsignedByte(byte value) {
        return value & 0x000000FF;
    }

    public static short unsignedByteToShort(byte value) {
        return (short)(value & 0x000000FF);
    }

    public static int unsignedShort(short value) {
        return value & 0x0000FFFF;
    }

    public static String toDecimalString(int value) {
        return toPaddedDecimal(value, 0);
    }

    public static String toPaddedDecimal(int value, int bitCount) {
        String hex = Integer.toString(value);
        // Left-pads with '0' up to bitCount characters, e.g. 42 with bitCount 5 gives "00042". A
        // bitCount of 0 or less, or a string already long enough, is returned unchanged.
        return (hex.length() >= bitCount) ? hex : (StringUtils.repeatChar('0', bitCount - hex.length()) + hex);
    }

    public static String toDecimalString(long value) {
        return toPaddedDecimal(value, 0);
    }

    public static String toPaddedDecimal(long value, int bitCount) {
        String hex = Long.toString(value);
        // Same padding rule as the int version, applied to Long.toString output.
        return (hex.length() >= bitCount) ? hex : (StringUtils.repeatChar('0', bitCount - hex.length()) + hex);
    }
}
