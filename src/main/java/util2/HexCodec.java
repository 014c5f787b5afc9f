/*
 * Converts between byte arrays and hexadecimal text, two digits per byte with the high nibble
 * first; encoding uses a chosen 16-character digit table, lower case by default.
 */
package util2;

public class HexCodec {
    public static final char[] HEX_DIGITS_LOWER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final char[] HEX_DIGITS_UPPER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public static final char[] EMPTY_CHARS = new char[0];

    public static byte[] decodeHex(char[] src) {
        int srcLen = src.length;
        // An odd count cannot form whole bytes, so it is rejected before any output is allocated.
        if ((srcLen & 1) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }
        
        byte[] result = new byte[srcLen >> 1];
        for (int i = 0, j = 0; j < srcLen; i++) {
            // Each j++ steps past one digit, so j - 1 is the index of the digit just read and goes
            // into the error message; for "a5" the value is 10 << 4 | 5 = 165, stored as byte -91.
            int value = (hexDigitValue(src[j++], j - 1) << 4) | 
                       hexDigitValue(src[j++], j - 1);
            result[i] = (byte) (value & 0xFF);
        }
        return result;
    }

    public static char[] encodeHex(byte[] src) {
        return encodeHexWithCase(src, true);
    }

    public static char[] encodeHexWithCase(byte[] src, boolean lowerCase) {
        return encodeHexWithDigits(src, lowerCase ? HEX_DIGITS_LOWER : HEX_DIGITS_UPPER);
    }

    public static char[] encodeHexWithDigits(byte[] src, char[] digits) {
        int len = src.length;
        char[] out = new char[len << 1];
        int i = 0;
        for (int j = 0; i < len; i++) {
            int k = j + 1;
            // Masking with 0xF0 before the unsigned shift keeps negative bytes in range: byte -91
            // (0xA5) gives digits[10], then digits[5].
            out[j] = digits[(src[i] & 0xF0) >>> 4];
            j = k + 1;
            out[k] = digits[src[i] & 0xF];
        }
        return out;
    }

    public static String encodeHexString(byte[] src) {
        return encodeHexStringWithCase(src, true);
    }

    public static String encodeHexStringWithCase(byte[] src, boolean lowerCase) {
        return encodeHexStringWithDigits(src, lowerCase ? HEX_DIGITS_LOWER : HEX_DIGITS_UPPER);
    }

    public static String encodeHexStringWithDigits(byte[] src, char[] digits) {
        return new String(encodeHexWithDigits(src, digits));
    }

    public static int hexDigitValue(char ch, int index) {
        // Character.digit accepts a to f in either case and returns -1 for anything outside base
        // 16.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }
}
