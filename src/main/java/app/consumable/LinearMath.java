/*
 * Computes (a + b) * scale + offset in int arithmetic, no overflow check.
 */
package app.consumable;

public final class LinearMath {
    public static int scaledSumOffset(int a, int b, int scale, int offset) {
        return ((a + b) * scale) + offset;
    }
}
