/*
 * Adds static hex parsing and big-endian int encoding to the inherited ByteUtils helpers; nothing
 * here holds state.
 */
package com.syrovia.common;

/** Byte helpers of the cloud and printer code (ByteUtils' with hex parsing and int bytes). */
public class HexLogAppender extends ByteUtils {
    /** Bytes of a hex text (white space ignored); null for null, odd length or a non-hex digit. */
    public static byte[] hexToBytes(String hex) {
        return hex == null ? null : util2.HexUtil.parseHex(hex.replaceAll("\\s", ""));
    }

    /** The four bytes of value, most significant first. */
    public static byte[] toBytes(int value) {
        // Example: 0x01020304 gives {1, 2, 3, 4}; each cast keeps only the low eight bits of its
        // shift.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
