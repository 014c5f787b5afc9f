/*
 * Reads numbers out of SVG path text with a cursor. pos and text are public, so callers can
 * inspect the cursor or step past command letters with advance between nextFloat calls. Each
 * nextFloat call skips leading white space, reads one number and then skips the separator after
 * it.
 */
package com.syrovia.common;

/**
 * Reads the numbers of SVG path data: each nextFloat() takes one number (sign, digits, fraction,
 * exponent) and the white space and commas after it. A missing number gives NaN and moves nothing.
 */
public class PathScanner {
    public final String text;
    public int pos;

    public PathScanner(String text, int pos) {
        this.text = text;
        this.pos = pos;
    }

    public void advance() {
        pos++;
    }

    public void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    /** Skips white space and one comma (with white space around it). */
    public void skipSeparator() {
        skipWhitespace();
        if (pos < text.length() && text.charAt(pos) == ',') {
            pos++;
            skipWhitespace();
        }
    }

    public float nextFloat() {
        skipWhitespace();
        // start keeps any sign so it is part of the parsed substring; i scans ahead, and pos moves
        // only once digits have been confirmed.
        int start = pos, i = pos, n = text.length();
        if (i < n && (text.charAt(i) == '-' || text.charAt(i) == '+')) i++;
        int digits = 0;
        while (i < n && Character.isDigit(text.charAt(i))) { i++; digits++; }
        if (i < n && text.charAt(i) == '.') {
            i++;
            while (i < n && Character.isDigit(text.charAt(i))) { i++; digits++; }
        }
        // A lone sign or dot has no digits; pos then rests on the first non-blank character, after
        // the leading white space.
        if (digits == 0) return Float.NaN;
        if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
            int j = i + 1;
            if (j < n && (text.charAt(j) == '-' || text.charAt(j) == '+')) j++;
            int expDigits = 0;
            while (j < n && Character.isDigit(text.charAt(j))) { j++; expDigits++; }
            // The exponent is taken only with at least one digit, so in "2em" the e is left for
            // the caller and 2 is returned.
            if (expDigits > 0) i = j;
        }
        pos = i;
        // Example: for "-1.5e2,3" the substring is "-1.5e2", giving -150, and the comma is skipped
        // so pos rests on the 3.
        float value = Float.parseFloat(text.substring(start, i));
        skipSeparator();
        return value;
    }
}
