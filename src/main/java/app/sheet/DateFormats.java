/*
 * Formats a date with a new SimpleDateFormat on each call, so no formatter instance is shared.
 */
package app.sheet;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormats {
    public static String formatDate(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }
}
