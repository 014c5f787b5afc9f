/*
 * Converts between bytes and a Base64 text in which '-', '_' and '.' stand for '+', '/' and '=' of
 * the standard alphabet; android.util.Base64 does the actual coding. base64Value and base64Char
 * map single characters to and from their 6-bit values.
 */
package com.syrovia.common;

import android.text.TextUtils;
import android.util.Base64;

public class UrlBase64 {
    public static final int BASE64_FLAGS = Base64.NO_PADDING | Base64.NO_WRAP;

    public static byte[] decodeUrlBase64(String input) {
        if (input == null) return null;
        // A null input gives null and an empty input gives an empty array; input the decoder
        // rejects makes it throw, and the result is then null.
        if (input.length() <= 0) return new byte[0];

        input = input.replace('-', '+').replace('_', '/').replace('.', '=');
        try {
            return Base64.decode(input, Base64.NO_PADDING);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String encodeStringUrlBase64(String input) {
        // getBytes() uses the platform default charset, and a null string throws here.
        return encodeUrlBase64(input.getBytes());
    }

    public static String encodeUrlBase64(byte[] input) {
        if (input == null) return null;
        return encodeUrlBase64Range(input, 0, input.length);
    }

    public static String encodeUrlBase64Range(byte[] input, int offset, int length) {
        if (length <= 0) return "";
        try {
            // NO_PADDING and NO_WRAP produce one line with no trailing '=' characters.
            String ret = Base64.encodeToString(input, offset, length, BASE64_FLAGS);
            if (TextUtils.isEmpty(ret)) return ret;
            ret = ret.replace('+', '-').replace('/', '_').replace('=', '.');
            return ret;
        } catch (Throwable e) {
            return null;
        }
    }

    public static int base64Value(char ch) {
        if (ch >= 'A' && ch <= 'Z') return ch - 'A';
        // For example, 'c' gives 2 + 26 = 28; '.' maps to 64, outside the 0 to 63 data range.
        if (ch >= 'a' && ch <= 'z') return ch - 'a' + 26;
        if (ch >= '0' && ch <= '9') return ch - '0' + 52;
        if (ch == '-') return 62;
        if (ch == '.') return 64;
        if (ch == '_') return 63;
        return -1;
    }

    public static char base64Char(int value) {
        if (value < 0) return 0;
        if (value < 26) return (char) (value + 'A');
        if (value < 52) return (char) (value - 26 + 'a');
        if (value < 62) return (char) (value - 52 + '0');
        if (value == 62) return '-';
        if (value == 63) return '_';
        return 0;
    }
}
