package com.syrovia.common;

/** Byte helpers of the cloud and printer code (ByteUtils' with hex parsing and int bytes). */
public class HexLogAppender extends ByteUtils {
    /** Bytes of a hex text (white space ignored); null for null, odd length or a non-hex digit. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) return null;
        String s = hex.replaceAll("\\s", "");
        if ((s.length() & 1) != 0) return null;
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** The four bytes of value, most significant first. */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
