/*
 * Parses decimal text into a double by splitting it into an integer mantissa and a power-of-ten
 * exponent and multiplying the two. parseDouble strips a leading plus, reads the exponent after E
 * or e, removes the decimal point while lowering the exponent, then parses the mantissa as an int,
 * a long or a truncated long, chosen by its length. pow10 takes most exponents from tables that
 * the static block fills once.
 */
package com.syrovia.common;

public class DoubleParser {

    public static final String INFINITY_TEXT = "Infinity";
    public static final String NEG_INFINITY_TEXT = "-Infinity";
    public static final String NAN_TEXT = "NaN";

    public static final int TABLE_SIZE = 256;
    public static final int MAX_INT_DIGITS = 9;
    public static final int MAX_LONG_DIGITS = 18;

    /**
     * Index i holds 10^i in POW10_POS and 10^-i in POW10_NEG, for i from 0 to 255.
     */
    public static final double[] POW10_POS = new double[TABLE_SIZE];
    public static final double[] POW10_NEG = new double[TABLE_SIZE];

    static {
        for (int i = 0; i < TABLE_SIZE; i++) {
            POW10_POS[i] = Math.pow(10, i);
            POW10_NEG[i] = Math.pow(10, -i);
        }
    }

    public static final int indexOfExponent(String s) {
        int index = s.indexOf("E");
        return (index >= 0) ? index : s.indexOf("e");
    }

    /**
     * Exponents from -255 to 0 read POW10_NEG (index 0 holds 1), exponents from 1 to 255 read
     * POW10_POS, and anything outside that range falls back to Math.pow.
     */
    public static final double pow10(int exp) {
        if (exp > -TABLE_SIZE) {
            if (exp <= 0) return POW10_NEG[-exp];
            else if (exp < TABLE_SIZE) return POW10_POS[exp];
        }
        return Math.pow(10, exp);
    }

    public static double parseDouble(String v) {
        if (v.equals(INFINITY_TEXT)) {
            return (Double.POSITIVE_INFINITY);
        } else if (v.equals(NEG_INFINITY_TEXT)) {
            return (Double.NEGATIVE_INFINITY);
        } else if (v.equals(NAN_TEXT)) {
            return (Double.NaN);
        }

        v = stripPlus(v);

        int index;
        int exp;
        int count;
        double powerOfTen;
        double returnValue;

        if ((index = indexOfExponent(v)) < 0) {
            exp = 0;
        } else {
            exp = Short.parseShort(stripPlus(v.substring(index + 1)));
            // Large exponents are left to the standard parser
            if (exp > 100 || exp < -100) {
                return Double.parseDouble(v);
            }
            v = v.substring(0, index);
        }

        index = v.indexOf(".");
        count = v.length();

        // Example: "12.5e2" gives exp 2 and v "12.5"; index is 2 and count is 4, so exp drops by 1
        // to 1, v becomes "125", and the result is 125 * 10 = 1250.
        if (index >= 0) {
            // Drop the decimal point and shift the exponent accordingly
            exp -= (count - index - 1);
            v = StringAppender.appendSubstring(v, index + 1, new StringBuilder().append(v.substring(0, index)));
            count--;
        }

        // count includes a leading minus sign, so the 9 and 18 limits are measured in characters,
        // not digits.
        if (count <= MAX_INT_DIGITS) {
            returnValue = Integer.parseInt(v);
            powerOfTen = pow10(exp);
        } else if (count <= MAX_LONG_DIGITS) {
            returnValue = Long.parseLong(v);
            powerOfTen = pow10(exp);
        } else {
            // Leading zeros are skipped, then only the leading digits that fit into a long are kept
            int start = v.startsWith("-") ? 1 : 0;
            int first = start;
            while (first < count - 1 && v.charAt(first) == '0') first++;
            v = v.substring(0, start) + v.substring(first);
            count -= first - start;
            // keep also counts the sign character; each digit dropped beyond it raises the
            // exponent by one, so the extra digits are cut off rather than rounded.
            int keep = Math.min(count, MAX_LONG_DIGITS);
            returnValue = Long.parseLong(v.substring(0, keep));
            powerOfTen = pow10(exp + (count - keep));
        }

        return returnValue * powerOfTen;
    }

    public static final String stripPlus(String s) {
        return (s.startsWith("+")) ? s.substring(1) : s;
    }
}
