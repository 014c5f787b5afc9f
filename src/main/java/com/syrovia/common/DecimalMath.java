package com.syrovia.common;

import java.math.BigDecimal;

/**
 * Each double is converted through Double.toString, so the BigDecimal holds its short decimal text
 * instead of the exact binary value. For example, add2(0.1, 0.2) gives 0.3, not
 * 0.30000000000000004. NaN or infinite inputs make the BigDecimal constructor throw
 * NumberFormatException.
 */
public class DecimalMath {

    public static final int DEFAULT_SCALE = 4;

    /**
     * Add 2 double type numbers
     */
    public static double add2(double d1, double d2) {
        return new BigDecimal(Double.toString(d1)).add(new BigDecimal(Double.toString(d2))).doubleValue();
    }

    /**
     * Divide 2 double type numbers (4 decimal places)
     */
    public static double divide2(double d1, double d2) {
        return divideScaled(d1, d2, DEFAULT_SCALE);
    }

    /**
     * Divide 2 double type numbers
     *
     * @param scale Decimal places, must be zero or a positive integer
     */
    public static double divideScaled(double d1, double d2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Rounds half up at the given scale. A zero divisor throws ArithmeticException.
        return new BigDecimal(Double.toString(d1)).divide(new BigDecimal(Double.toString(d2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Divide 2 int type numbers (4 decimal places)
     */
    public static double divideInts(int i1, int i2) {
        return divideIntsScaled(i1, i2, DEFAULT_SCALE);
    }

    /**
     * Divide 2 int type numbers
     *
     * @param scale Decimal places, must be zero or a positive integer
     */
    public static double divideIntsScaled(int i1, int i2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // For example, divideInts(2, 3) gives 0.6667.
        return new BigDecimal(i1).divide(new BigDecimal(i2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Multiply 2 double type numbers
     */
    public static double multiply2(double d1, double d2) {
        return new BigDecimal(Double.toString(d1)).multiply(new BigDecimal(Double.toString(d2))).doubleValue();
    }

    /**
     * Rounded to 4 decimal places
     */
    public static double round(double d) {
        return roundTo(d, DEFAULT_SCALE);
    }

    /**
     * Rounded
     *
     * @param scale Decimal places, must be zero or a positive integer
     */
    public static double roundTo(double d, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Dividing by 1 only applies the rounding. For example, roundTo(2.34565, 4) gives 2.3457.
        return new BigDecimal(Double.toString(d)).divide(new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * String to Double conversion and rounded to 4 decimal places
     *
     * @param text text to parse; 0 is returned if it is not a valid number
     */
    public static double parseRounded(String text) {
        double d;
        try {
            // Null text throws here too and is caught, so it also yields 0.
            d = Double.parseDouble(text);
        } catch (Exception ex) {
            return 0;
        }
        return roundTo(d, DEFAULT_SCALE);
    }

    /**
     * Subtract 2 double type numbers
     */
    public static double subtract2(double d1, double d2) {
        return new BigDecimal(Double.toString(d1)).subtract(new BigDecimal(Double.toString(d2))).doubleValue();
    }

}
