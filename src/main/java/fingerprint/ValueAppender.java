/*
 * Appends an int's decimal text and then a suffix to a StringBuilder.
 */
package fingerprint;

public final class ValueAppender {
    public static void appendInt(int value, StringBuilder builder, String suffix)
    {
        builder.append(String.valueOf(value));
        builder.append(suffix);
    }
}
