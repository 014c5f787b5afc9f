/*
 * Concatenates the toString of each non-null argument in order; a null or empty argument array
 * gives an empty string.
 */
package strings;

/** Joins texts by plain concatenation (null parts skipped). */
public final class HexStringJoiner {
    private HexStringJoiner() {
    }

    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object p : parts) {
                if (p != null) sb.append(p);
            }
        }
        return sb.toString();
    }
}
