/*
 * Bit counting and two-byte little-endian decoding, added on top of ArrayUtils.
 */
package com.syrovia.common;

/** Bit and byte helpers (with ArrayUtils' helpers and ByteFormat). */
public class ByteUtils extends ArrayUtils {
    /** Number of set bits in the byte. */
    public static int bitCount(byte b) {
        // Masking stops sign extension: (byte)0x80 counts 1 bit, not 25.
        return Integer.bitCount(b & 0xFF);
    }

    public static int bitCount(int value) {
        return Integer.bitCount(value);
    }

    /** Little-endian 16-bit value of two bytes (low first), as the printer sends numbers. */
    public static int toInt(byte low, byte high) {
        // Bytes 0x34 and 0x12 give 0x1234. Results range from 0 to 65535.
        return (low & 0xFF) | ((high & 0xFF) << 8);
    }
}
