/*
 * Returns a new StringBuilder seeded with first's text, or an empty one for null; begin does the
 * same as of.
 */
package text;

/** Starts a path text to append to (a StringBuilder holding the first part). */
public final class PathBuilder {
    private PathBuilder() {
    }

    public static StringBuilder of(Object first) {
        return new StringBuilder(first == null ? "" : first.toString());
    }

    public static StringBuilder begin(Object first) {
        return of(first);
    }
}
