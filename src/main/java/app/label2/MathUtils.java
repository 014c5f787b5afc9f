/*
 * Compares layout floats with a small fixed tolerance.
 */
package app.label2;

/**
 * Float comparison for layout values (dpi, density, zoom).
 */
public final class MathUtils {
    /** Two floats closer than this count as equal. */
    public static final float FLOAT_EPSILON = 0.0001F;

    private MathUtils() {
    }

    public static boolean isEqualFloat(float a, float b) {
        // For example, 1.00003 and 1.0 count as equal, while 1.0002 and 1.0 do not.
        return Math.abs(a - b) < FLOAT_EPSILON;
    }
}
