/*
 * Converts and formats editor lengths. It also steps font heights up and down on a grid that
 * changes fineness at one millimetre. Since PER_MM is 1, the conversions pass values through
 * unchanged apart from the float cast.
 */
package app.label2;

import java.util.Locale;

/**
 * Lengths of the label editor. The controls keep positions, sizes and font heights in millimetres
 * (LabelParams.mmToDpiF turns them into pixels), so the internal unit is the millimetre.
 */
public final class Units {
    /** Internal units per millimetre. */
    public static final float PER_MM = 1.0F;
    /** Font heights step by half a millimetre (a tenth below one millimetre). */
    public static final float STEP = 0.5F, SMALL_STEP = 0.1F;

    private Units() {}

    public static float toInternal(double mm) {
        return (float) (mm * PER_MM);
    }

    public static float toInternalF(float mm) {
        return mm * PER_MM;
    }

    public static float fromInternal(float value) {
        return value / PER_MM;
    }

    public static float fromInternal(double value) {
        return (float) (value / PER_MM);
    }

    public static float toFontHeight(double mm) {
        return toInternal(mm);
    }

    /**
     * Rounds to two decimals, then drops trailing zeros and a bare point: 1.50 gives "1.5" and
     * 10.00 gives "10". Locale.US keeps the point as the separator.
     */
    public static String format(float mm) {
        String s = String.format(Locale.US, "%.2f", mm);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        return s;
    }

    public static boolean isWhole(float mm) {
        return Math.abs(mm - Math.round(mm)) < 0.001F;
    }

    public static boolean isFraction(float mm) {
        return !isWhole(mm);
    }

    private static float stepOf(float mm, boolean up) {
        // The boundary at 1 mm depends on the direction. From exactly 1.0, stepping up uses half
        // millimetres and stepping down uses tenths.
        return (up ? mm >= 1.0F - 0.001F : mm > 1.0F + 0.001F) ? STEP : SMALL_STEP;
    }

    /** Next step above mm, on the step grid. */
    public static float stepUp(float mm) {
        float step = stepOf(mm, true);
        // The 0.001 absorbs float error. From 0.7 the step is 0.1 and floor(7.0) + 1 = 8 gives
        // 0.8; from 1.0 the step is 0.5 and floor(2.0) + 1 = 3 gives 1.5.
        return (float) (Math.floor(mm / step + 0.001) + 1) * step;
    }

    /** Next step below mm, on the step grid, never below one small step. */
    public static float stepDown(float mm) {
        float step = stepOf(mm, false);
        // From 1.5, ceil(3.0) − 1 = 2 gives 1.0; from 1.0, ceil(10.0) − 1 = 9 gives 0.9; from 0.1
        // the result is 0, which the max raises back to 0.1.
        float v = (float) (Math.ceil(mm / step - 0.001) - 1) * step;
        return Math.max(SMALL_STEP, v);
    }
}
