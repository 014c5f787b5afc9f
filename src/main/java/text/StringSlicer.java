/*
 * Trims a counted number of characters from either end, treating negative counts as zero.
 */
package text;

/**
 * Cuts characters off the ends of a string.
 */
public final class StringSlicer {
    private StringSlicer() {
    }

    /**
     * Drops fromEnd characters at the end and fromStart at the start; null stays null and too
     * many dropped characters give "". Every caller passes (s, n, 0) to drop a trailing part:
     * slice("12.50", 1, 0) is "12.5" (LengthValue), slice("GAB123", 1, 0) is "GAB12" (the link
     * codes drop the type digit buildWithDigit appended), slice(powerHex, 2, 0) drops the two
     * decimals (InfraredDevice).
     */
    public static String slice(String s, int fromEnd, int fromStart) {
        if (s == null) {
            return null;
        }
        int start = Math.max(0, fromStart);
        // The end index can go negative: slice("abc", 5, 0) gives end -2, which is not above start
        // 0, so the result is "" instead of a substring exception.
        int end = s.length() - Math.max(0, fromEnd);
        if (end <= start) {
            return "";
        }
        return s.substring(start, end);
    }
}
