/*
 * Wraps an int array and turns loose input into one. fromObject takes the wrapper itself, a raw
 * int[], a single Number, or text split on commas, semicolons and white space, with decimal, 0x
 * and # hex tokens. equals and hashCode compare array contents, and toString writes the numbers
 * back in decimal, joined by commas.
 */
package com.syrovia.common;

/**
 * An int array value, written as text as comma separated numbers (hex with 0x allowed).
 */
public class IntArrayValue {
    /**
     * Kept as given, not copied, so later changes to the caller's array show through; a null array
     * prints as empty text.
     */
    public final int[] values;

    public IntArrayValue(int[] values) {
        this.values = values;
    }

    public static IntArrayValue fromObject(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof IntArrayValue) {
            return (IntArrayValue) o;
        }
        if (o instanceof int[]) {
            return new IntArrayValue((int[]) o);
        }
        if (o instanceof Number) {
            return new IntArrayValue(new int[] { ((Number) o).intValue() });
        }
        String s = o.toString().trim();
        if (s.length() == 0) {
            return null;
        }
        // Runs of separators count as one, so "1, 2;3" gives three parts; a leading comma leaves
        // an empty first part, which fails to parse and makes the result null.
        String[] parts = s.split("[,;\\s]+");
        int[] r = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith("0x") || p.startsWith("0X")) {
                    // Parsed as long and then cast, so 0xFFFFFFFF becomes -1 and wider values keep
                    // only their low 32 bits.
                    r[i] = (int) Long.parseLong(p.substring(2), 16);
                } else if (p.startsWith("#")) {
                    r[i] = (int) Long.parseLong(p.substring(1), 16);
                } else {
                    r[i] = (int) Long.parseLong(p);
                }
            }
        } catch (NumberFormatException e) {
            // One bad token rejects the whole text instead of giving a partial array.
            return null;
        }
        return new IntArrayValue(r);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayValue && java.util.Arrays.equals(values, ((IntArrayValue) o).values);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }
}
