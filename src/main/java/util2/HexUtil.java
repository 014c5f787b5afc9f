/*
 * Gathers byte, char and hex conversions for device buffers. Most methods are aliases that forward
 * to a few core routines: toHex(byte[], int), parseHex, toCharArray(byte[], int), toBytes(char[],
 * int) and bytesToLong. Lengths are clamped to the array, so a short array never throws; null
 * input gives an empty result, except for the parsers, which give null for invalid hex. Char
 * buffers carry one byte per char, so conversions keep only the low 8 bits.
 */
package util2;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Hex and byte helpers of the device code. Device buffers also come as char[] holding one byte
 * per char (low 8 bits). Hex output is upper case without separators.
 */
public class HexUtil {
    /** Prefix of the device classes' log tags (also under the other names they use). */
    public static final String TAG_PREFIX = "DeviceAPI_";
    public static final String PREFIX = TAG_PREFIX;
    public static final String SEPARATOR = TAG_PREFIX;
    public static final String TAG = TAG_PREFIX + "HexUtil";
    public static final String hexChars = TAG_PREFIX;
    public static final String tagPrefix = TAG_PREFIX;
    public static final String getValues = TAG_PREFIX;
    public static boolean DEBUG = false;
    public static boolean debug = false;

    /**
     * Upper-case digit table indexed by a nibble 0..15.
     */
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Needs at least one pair, so "" and odd lengths fail; unlike parseHex, spaces are not
     * allowed.
     */
    private static final Pattern HEX = Pattern.compile("^([0-9A-Fa-f]{2})+$");
    private static final Pattern IP = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    // ---- checks ----

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Non-empty text of an even number of hex digits. */
    public static boolean isHexString(String s) {
        return s != null && HEX.matcher(s).matches();
    }

    public static boolean validate(String s) {
        return isHexString(s);
    }

    public static boolean isNumeric(String s) {
        if (isEmpty(s)) return false;
        for (int i = 0; i < s.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits such as full-width ones.
            if (!Character.isDigit(s.charAt(i))) return false;
        }
        return true;
    }

    /** Dotted IPv4 address with parts 0..255 and no leading zeros. */
    public static boolean isValidIp(String ip) {
        // Surrounding whitespace is trimmed before matching.
        return ip != null && IP.matcher(ip.trim()).matches();
    }

    // ---- to hex ----

    public static String toHex(byte b) {
        // The & 0xF after the shift drops sign bits: (byte) 0xAB is -85, >> 4 gives -6, & 0xF
        // gives 10 for 'A', and the low nibble 11 gives 'B', so the result is "AB".
        return "" + DIGITS[(b >> 4) & 0xF] + DIGITS[b & 0xF];
    }

    public static String byteToHex(byte b) {
        return toHex(b);
    }

    /** Hex of the first len bytes (fewer when the array is shorter); "" for null. */
    public static String toHex(byte[] data, int len) {
        if (data == null) return "";
        // Clamps len into 0..length: len 10 on 4 bytes gives 8 hex digits, and a negative len
        // gives "".
        int n = Math.max(0, Math.min(len, data.length));
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) sb.append(DIGITS[(data[i] >> 4) & 0xF]).append(DIGITS[data[i] & 0xF]);
        return sb.toString();
    }

    public static String bytesToHex(byte[] data) { return toHex(data, data == null ? 0 : data.length); }
    public static String bytesToHex(byte[] data, int len) { return toHex(data, len); }
    public static String bytesToHexOfLength(byte[] data, int len) { return toHex(data, len); }
    public static String bytesToHexString(byte[] data) { return bytesToHex(data); }
    public static String bytesToHexString(byte[] data, int len) { return toHex(data, len); }
    public static String toHexString(byte[] data) { return bytesToHex(data); }
    public static String toHexString(byte[] data, int len) { return toHex(data, len); }
    public static String arrayToHex(byte[] data) { return bytesToHex(data); }

    public static String charsToHex(char[] data, int len) {
        // toBytes clamps to the array, so a len beyond the chars still yields only their bytes.
        return toHex(toBytes(data, len), len);
    }

    public static String charsToHexString(char[] data, int len) {
        return charsToHex(data, len);
    }

    /** Hex of the chars' bytes, each pair followed by separator. */
    public static String toHexString(char[] data, char separator) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        // The cast keeps the low 8 bits, so char 0x1A5 prints "A5"; the separator follows every
        // pair, including the last.
        for (char c : data) sb.append(toHex((byte) c)).append(separator);
        return sb.toString();
    }

    public static String listToHex(List<Byte> list) {
        if (list == null) return "";
        StringBuilder sb = new StringBuilder();
        // Null list entries print as "00".
        for (Byte b : list) sb.append(toHex(b == null ? 0 : b));
        return sb.toString();
    }

    // ---- from hex ----

    /** Bytes of a hex text (spaces ignored); null when it is not whole hex pairs. */
    public static byte[] parseHex(String hex) {
        if (hex == null) return null;
        // Only spaces are removed; tabs or other separators fail the digit test and give null.
        String s = hex.replace(" ", "");
        // An odd length gives null, while an empty text gives an empty array.
        if ((s.length() & 1) != 0) return null;
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts both cases: "1f" gives hi 1 and lo 15, so the byte is 0x1F.
            int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] hexToBytes(String hex) { return parseHex(hex); }
    public static byte[] hexStringToBytes(String hex) { return parseHex(hex); }

    public static char[] hexToChars(String hex) {
        byte[] b = parseHex(hex);
        // Each char holds one byte value 0..255; invalid hex gives null.
        return b == null ? null : toCharArray(b, b.length);
    }

    public static char[] hexStringToChars(String hex) { return hexToChars(hex); }

    /** Upper-case hex without spaces, padded with a leading 0 to whole bytes. */
    public static String formatHex(String hex) {
        if (hex == null) return "";
        String s = hex.replace(" ", "").toUpperCase(Locale.ROOT);
        // Characters are not checked to be hex: " abc" becomes "0ABC".
        return (s.length() & 1) != 0 ? "0" + s : s;
    }

    /** "00100001" gives 0x21; bits past 8 are dropped from the left. */
    public static byte bitStringToByte(String bits) {
        int v = 0;
        if (bits != null) {
            // Any char other than '1' counts as 0. Nine bits "100000001" build 0x101, and the byte
            // cast keeps 0x01.
            for (int i = 0; i < bits.length(); i++) v = (v << 1) | (bits.charAt(i) == '1' ? 1 : 0);
        }
        return (byte) v;
    }

    // ---- bytes and chars ----

    public static char[] toCharArray(byte[] data, int len) {
        if (data == null) return new char[0];
        int n = Math.max(0, Math.min(len, data.length));
        char[] out = new char[n];
        // & 0xFF maps negative bytes to 128..255, so (byte) 0x80 becomes char 128 rather than a
        // sign-extended 0xFF80.
        for (int i = 0; i < n; i++) out[i] = (char) (data[i] & 0xFF);
        return out;
    }

    public static char[] bytesToChars(byte[] data, int len) { return toCharArray(data, len); }

    /** The hex text's bytes as chars. */
    public static char[] toCharArray(String hex) {
        return hexToChars(hex);
    }

    public static byte[] toBytes(char[] data, int len) {
        if (data == null) return new byte[0];
        int n = Math.max(0, Math.min(len, data.length));
        byte[] out = new byte[n];
        // The cast keeps only the low 8 bits of each char.
        for (int i = 0; i < n; i++) out[i] = (byte) data[i];
        return out;
    }

    public static byte[] charsToBytes(char[] data, int len) { return toBytes(data, len); }

    /**
     * The char len widens to int, so it is read as its code value 0..65535.
     */
    public static byte[] toByteArray(char[] data, char len) { return toBytes(data, len); }

    public static String charsToString(char[] data, int len) {
        // Gives the same hex text as charsToHex, not decoded characters.
        return toHex(toBytes(data, len), len);
    }

    public static String bytesToString(byte[] data, int start, int len) {
        if (data == null || start < 0 || start >= data.length) return "";
        int n = Math.min(len, data.length - start);
        // Decodes with the platform default charset. A start outside the array gives "", len is
        // cut to the bytes left, and a negative len gives "".
        return new String(data, start, Math.max(0, n));
    }

    public static byte[] copyOf(byte[] data, int len) {
        // The result is always len long (0 when len is negative): zero-filled past the source, or
        // cut when the source is longer.
        byte[] out = new byte[Math.max(0, len)];
        if (data != null) System.arraycopy(data, 0, out, 0, Math.min(out.length, data.length));
        return out;
    }

    public static byte[] copyBytes(byte[] data, int len) { return copyOf(data, len); }

    // ---- numbers (big endian) ----

    public static int bytesToInt(byte[] data) {
        // Keeps the low 32 bits, so only the last four bytes of longer input count.
        return (int) bytesToLong(data);
    }

    public static long bytesToLong(byte[] data) {
        long v = 0;
        if (data != null) {
            // Big-endian: {0x01, 0x02} gives 0x0102 = 258; with more than 8 bytes the earliest are
            // shifted out.
            for (byte b : data) v = (v << 8) | (b & 0xFF);
        }
        return v;
    }

    /** Little-endian 4 bytes (the bitmap header order the device code writes). */
    public static byte[] intToBytes(int value) {
        // Least significant byte first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}, the reverse of
        // the order bytesToInt reads.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
