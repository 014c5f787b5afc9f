/*
 * Holds a mutable boolean and turns text, numbers and other wrappers into one. Every string path
 * runs through parseOrDefault, which decides mostly by the first non-blank character, so "yes",
 * "True", "7" and "+x" read true while "no", "off", "-1" and "0" read false. fromObject, the
 * isEqualTo overloads and equals all convert text through that parser with false as the fallback,
 * and toString writes "yes" or "no", which parseOrDefault reads back to the same value.
 */
package com.syrovia.common;

import android.text.TextUtils;

public class BooleanValue {
    public boolean value;

    /**
     * Looks only at the first character after trimming, except for o/O, where the second character
     * decides; any other first character gives def. Example: "  Off " trims to "Off", then 'O' and
     * 'f' give false; "on" gives true; "maybe" gives def.
     */
    public static boolean parseOrDefault(String s, boolean def) {
        if (TextUtils.isEmpty(s))
            return def;
        // Trimming can empty an all-blank string, so the emptiness test is repeated.
        s = s.trim();
        if (TextUtils.isEmpty(s))
            return def;
        char c = s.charAt(0);
        // A leading '+' means true whatever follows, so "+0" is true; a leading '-' means false
        // whatever follows, so "-5" is false.
        if (c != '+') {
            if (c == '-' // -xx -0                         [false]
                    || c == 'F' // false                  [false]
                    || c == 'f' // false|f                [false]
            ) {
                return false;
            }
            // Any digit from 1 to 9 means true, so "10" and "9.5" are true, while "0.5" and "007"
            // are false through the '0' test below.
            if (c == 'T' // true                           [true]
                    || c == 'Y' // yes                    [true]
                    || c == 't' // true|t                  [true]
                    || c == 'y' // yes|y                   [true]
                    || ('1' <= c && c <= '9') // 1|2|3     [true]
            ) {
                return true;
            }
            // A lone "o" counts as false; otherwise "on" and "ON" are true, and "off" or "ox" are
            // false.
            if (c == 'O' || c == 'o') { // on|off
                if (s.length() == 1)
                    return false;
                return s.charAt(1) == 'n' || s.charAt(1) == 'N';
            }
            if (c == 'N' // no
                    || c == 'n' // no|n
                    || c == '0' // 0-xx 00
            )
                return false;
            return def;
        } else {
            // +xx +1                          [true]
            return true;
        }
    }

    public static boolean parseBooleanFromText(String s) {
        return parseOrDefault(s, false);
    }

    /**
     * Returns null for null input, for unsupported types and for a blank String. Numbers are true
     * when non-zero, and text goes through parseOrDefault with false as the fallback.
     */
    public static BooleanValue fromObject(Object o) {
        if (o == null) {
            return null;
        } else if (o instanceof BooleanValue) {
            return new BooleanValue(((BooleanValue) o).value);
        } else if (o instanceof Boolean) {
            return new BooleanValue((Boolean) o);
        } else if (o instanceof IntValue) {
            return new BooleanValue(((IntValue) o).value != 0);
        } else if (o instanceof Integer) {
            return new BooleanValue(((Integer) o) != 0);
        } else if (o instanceof StringUtils) {
            String str = ((StringUtils) o).text;
            // A StringUtils with empty text is not a String, so it passes the next check and ends
            // up as null.
            if (!TextUtils.isEmpty(str))
                return new BooleanValue(parseOrDefault(str, false));
        }
        if (o instanceof String) {
            String str = ((String) o).trim();
            return TextUtils.isEmpty(str) ? null : new BooleanValue(parseOrDefault(str, false));
        }
        return null;
    }

    /** "true"/"1" give true, "false"/"0" false (case and surrounding space ignored); anything else def. */
    public static boolean valueOf(String text, boolean def) {
        if (text == null) return def;
        String t = text.trim();
        // Unlike parseOrDefault, "yes", "on" and "2" are not recognised here and give def.
        if (t.equalsIgnoreCase("true") || t.equals("1")) return true;
        if (t.equalsIgnoreCase("false") || t.equals("0")) return false;
        return def;
    }

    public static boolean parseBoolean(String s) {
        return parseBooleanOrDefault(s, false);
    }

    public static boolean parseBooleanOrDefault(String s, boolean def) {
        return parseOrDefault(s, def);
    }

    public boolean isEqualTo(BooleanValue b) {
        return b != null && value == b.value;
    }

    public boolean isEqualTo(StringUtils s) {
        return s != null && value == parseOrDefault(s.text, false);
    }

    public boolean isEqualTo(Boolean b) {
        return b != null && value == b;
    }

    public boolean isEqualTo(String str) {
        // Empty text never matches, even when value is false; unrecognised text reads as false and
        // so matches a false value.
        if (TextUtils.isEmpty(str))
            return false;
        return value == parseOrDefault(str, false);
    }

    /**
     * Boolean, StringUtils and String arguments are compared by content, with text parsed as in
     * isEqualTo. Any other type falls back to identity, so equals(Integer 1) is false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o instanceof BooleanValue)
            return isEqualTo((BooleanValue) o);
        if (o instanceof Boolean)
            return isEqualTo((Boolean) o);
        if (o instanceof StringUtils)
            return isEqualTo(((StringUtils) o).text);
        if (o instanceof String)
            return isEqualTo((String) o);
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses the same constants as Boolean.hashCode, so a BooleanValue and an equal Boolean hash
        // alike.
        return value ? 1231 : 1237;
    }

    @Override
    public String toString() {
        // These words parse back to the same value: 'y' gives true and 'n' gives false in
        // parseOrDefault.
        return value ? "yes" : "no";
    }

    public BooleanValue() {
    }

    public BooleanValue(boolean b) {
        value = b;
    }

    public BooleanValue(BooleanValue b) {
        value = b.value;
    }

    public BooleanValue(String str) {
        value = parseOrDefault(str, false);
    }

    // Leaves the value at false
    public BooleanValue(int ignored) {
    }
}
