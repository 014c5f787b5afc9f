package com.syrovia.common;

public final class StringAppender {

    /**
     * Appends the part of a string from a given position to a builder.
     *
     * @param str     String to be appended
     * @param start   The position in str where the appended part starts
     * @param builder Builder the part is appended to
     * @return The builder's content after appending
     */
    public static String appendSubstring(String str, int start, StringBuilder builder) {
        // start must be between 0 and str.length(). Equal to the length appends nothing. The whole
        // builder content is returned, not only the added part.
        builder.append(str.substring(start));
        return builder.toString();
    }
}
