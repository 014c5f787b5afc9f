/*
 * Joins an int's decimal form and a suffix, e.g. 5 and "kg" give "5kg", and null gives "5".
 */
package format;

/** Writes a number in decimal followed by a suffix. */
public final class IntFormatter {
    private IntFormatter() {
    }

    public static String format(int value, String suffix) {
        return value + (suffix == null ? "" : suffix);
    }
}
