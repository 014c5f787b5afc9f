/*
 * Formats and parses dates with the fixed patterns in TimeFormat, each backed by one
 * SimpleDateFormat built at class load. format2 and parse do the work; now, parseSecond and
 * compare go through them, and failures are logged to LOG and returned as null. compare also ranks
 * null and unparsable strings, and dateCode turns today's date into an integer.
 */
package com.syrovia.common;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;



import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 所有标准日期时间格式转换。
 */
@SuppressLint("SimpleDateFormat")
public class DzTime {

    public static final Logger LOG = Logger.getLogger("DzCommon");

    /**
     * 常用的日期时间格式。
     */
    public enum TimeFormat {

        Year("yyyy") {},
        Month("yyyy-MM") {},
        Day("yyyy-MM-dd") {},
        Minute("yyyy-MM-dd HH:mm") {},
        Second("yyyy-MM-dd HH:mm:ss") {},
        MilliSecond("yyyy-MM-dd HH:mm:ss.SSS") {},
        Time("HH:mm") {};

        public final SimpleDateFormat formatter;

        private TimeFormat(String fmt) {
            // Built once per constant with the default locale, then shared by every call that uses
            // that constant.
            formatter = new SimpleDateFormat(fmt);
        }

        @Override
        @NonNull
        public String toString() {
            return formatter.toPattern();
        }
    }

    /**
     * Formats the current time with any pattern; an invalid or null pattern is logged and yields
     * null.
     */
    public static String formatWithPattern(String fmt) {
        Date date = new Date();
        try {
            return new SimpleDateFormat(fmt).format(date);
        } catch (Exception e) {
            LOG.log("", "DzTime.getShownTime(%s, %s) failed for %s", date, fmt, e.toString());
            return null;
        }
    }

    public static String format2(Date date, TimeFormat tf) {
        if (date == null) return null;
        try {
            return tf.formatter.format(date);
        } catch (Exception e) {
            LOG.log("", "DzTime.getShownTime(%s, %s) failed for %s", date, tf.formatter.toPattern(), e.toString());
            return null;
        }
    }

    public static Date parse(String dateStr, TimeFormat tf) {
        // Null or empty text yields null; parse reads from the start and can ignore trailing
        // characters, and failures are logged and give null.
        if (TextUtils.isEmpty(dateStr)) return null;
        try {
            return tf.formatter.parse(dateStr);
        } catch (Exception e) {
            LOG.log("", "DzTime.valueOf(%s, %s) failed for %s", dateStr, tf.formatter.toPattern(), e.toString());
            return null;
        }
    }

    public static Date parseSecond(String dateStr) {
        return parse(dateStr, TimeFormat.Second);
    }

    public static String now(TimeFormat tf) {
        return format2(new Date(), tf);
    }

    public static String now() {
        return format2(new Date(), TimeFormat.Second);
    }


    /**
     * Builds year*10000 + month*100 + day, eight digits for a four-digit year, XORs it with one of
     * three constants, picked by the code mod 3, plus the day of month, and keeps the last eight
     * digits; the value stays the same all day.
     */
    public static int dateCode() {
        Calendar calendar = Calendar.getInstance();
        int dateCode = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        switch (dateCode % 3) {
            case 1:
                return (dateCode ^ (0x234561 + calendar.get(Calendar.DAY_OF_MONTH))) % 100000000;
            case 2:
                return (dateCode ^ (0x456123 + calendar.get(Calendar.DAY_OF_MONTH))) % 100000000;
            case 0:
            default:
                return (dateCode ^ (0x123456 + calendar.get(Calendar.DAY_OF_MONTH))) % 100000000;
        }
    }

    public static int compare(String dateStr1, String dateStr2, boolean nonNullFirst) {
        if (dateStr1 == null) {
            return dateStr2 == null ? 0 : nonNullFirst ? -1 : 1;
        } else if (dateStr2 == null) {
            return nonNullFirst ? 1 : -1;
        }

        // Only text with milliseconds parses here; strings lacking the .SSS part count as
        // unparsable.
        Date date1 = parse(dateStr1, TimeFormat.MilliSecond);
        Date date2 = parse(dateStr2, TimeFormat.MilliSecond);
        if (date1 != null) {
            if (date2 != null) {
                int result = date1.compareTo(date2);
                // Normalizes to -1, 0 or 1, reversing the order when nonNullFirst is false.
                return nonNullFirst ? Integer.compare(result, 0) : Integer.compare(0, result);
            }
            // One parsed and one not: with nonNullFirst true the unparsable one ranks lower, just
            // as a null does above.
            return nonNullFirst ? 1 : -1;
        } else if (date2 == null) {
            return StringUtils.compare(dateStr1, dateStr2, nonNullFirst);
        } else {
            return nonNullFirst ? -1 : 1;
        }
    }

}
