/*
 * Appends two ints to a StringBuilder as first, separator, second, suffix; for example 3, ":", 4,
 * ";" appends "3:4;".
 */
package fingerprint;

public final class PairAppender {
    public static void appendPair(int first, StringBuilder builder, String separator, int second, String suffix)
    {
        builder.append(String.valueOf(first));
        builder.append(separator);
        builder.append(String.valueOf(second));
        builder.append(suffix);
    }
}
