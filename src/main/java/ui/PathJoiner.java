/*
 * Appends the non-null parts to the given builder, or to a new one when it is null, and returns
 * the whole text; a caller's builder keeps the appended parts afterwards.
 */
package ui;

/** Joins path parts by plain concatenation (callers pass the separators they need). */
public final class PathJoiner {
    private PathJoiner() {
    }

    /** Appends the parts to sb (null parts skipped) and returns the whole text. */
    public static String join(StringBuilder sb, Object... parts) {
        if (sb == null) sb = new StringBuilder();
        if (parts != null) {
            for (Object p : parts) {
                if (p != null) sb.append(p);
            }
        }
        return sb.toString();
    }
}
