/*
 * Parses, formats, compares and shifts time strings using the fixed SimpleDateFormat patterns held
 * in DatePattern. Most methods that take strings go through parseTimeIn, which returns null for
 * empty or unparsable input and logs parse failures. Callers turn that null into a fallback result
 * such as 0, "", false or a plain string comparison, so no exception reaches them. Each
 * DatePattern constant builds one SimpleDateFormat, and every call that uses that pattern shares
 * it.
 */
package com.syrovia.common;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 定义基本时间相关（时间比较，时间规整等）函数。
 */
@SuppressLint("SimpleDateFormat")
public class DateTimeUtils {
    public static final Logger LOG = Logger.getLogger("DzCommon");

    /** 定义几种基本的时间格式。 */
    public enum DatePattern {
        Year("yyyy"),
        Month("yyyy-MM") {},
        Day("yyyy-MM-dd"),
        Minute("yyyy-MM-dd HH:mm"),
        Second("yyyy-MM-dd HH:mm:ss"),
        MilliSecond("yyyy-MM-dd HH:mm:ss.SSS"),
        Time("HH:mm");

        public static DatePattern[] allUnits() {
            return new DatePattern[] {Year, Month, Day, Minute, Second, MilliSecond, Time};
        }

        public final SimpleDateFormat timeFormat;

        private DatePattern(String fmt) {
            this.timeFormat = new SimpleDateFormat(fmt);
        }

        private DatePattern(SimpleDateFormat fmt) {
            this.timeFormat = fmt;
        }

        @Override
        @NonNull
        public String toString() {
            return this.timeFormat.toPattern();
        }
    }

    public static int compareTime(String time1, String time2, boolean asc) {
        // With no unit the MilliSecond pattern is used, so strings without a ".SSS" part do not
        // parse and are compared as plain strings.
        return compareTimeInUnit(time1, time2, asc, null);
    }

    /**
     * 比较两个时间的大小。
     *
     * @param time1 待比较的第一个时间（按照单位unit的格式）。
     * @param time2 待比较的第二个时间（按照单位unit的格式）。
     * @param asc 是否按升序比较
     * @param unit 解析两个时间所用的格式，不指定时按毫秒格式解析。
     * @return 升序时空值排在非空值之前（降序相反）；两个都能解析为时间时按时间比较；只有一个能解析时，能解析的排在后面（降序相反）；两个都不是时间时使用字符串对比函数进行比较。
     */
    public static int compareTimeInUnit(String time1, String time2, boolean asc, DatePattern unit) {
        // With asc true, a null time1 gives -1 and a null time2 gives 1, so nulls sort first; asc
        // false flips both signs, and two nulls give 0.
        if (time1 == null) return time2 == null ? 0 : (!asc ? 1 : -1);
        if (time2 == null) return time1 == null ? 0 : (!asc ? -1 : 1);

        if (unit == null) unit = DatePattern.MilliSecond;
        Date d1 = parseTimeIn(time1, unit), d2 = parseTimeIn(time2, unit);
        if (d1 != null) {
            // When only time1 parses, ascending order returns 1, which places the parsable value
            // after the unparsable one.
            if (d2 == null) return !asc ? -1 : 1;
            int cmp = d1.compareTo(d2);
            // The result is reduced to -1, 0 or 1 and negated for descending order; for example,
            // time1 earlier than time2 with asc false gives 1.
            return asc ? Integer.compare(cmp, 0) : Integer.compare(0, cmp);
        } else if (d2 != null) return !asc ? 1 : -1;
        else return StringUtils.compareStrings(time1, time2, asc);
    }

    /**
     * 按日比较两个时间。
     *
     * @param time1 待比较的第一个时间。
     * @param time2 待比较的第二个时间
     * @return 如果time1在time2之后或相等（按日比较），返回true，否则返回false
     */
    public static boolean isNotBeforeDay(String time1, String time2) {
        return isNotBefore(time1, time2, DatePattern.Day);
    }

    public static boolean isNotBefore(String time1, String time2, DatePattern unit) {
        Date d1 = parseTimeIn(time1, unit), d2 = parseTimeIn(time2, unit);
        // If either side is empty or unparsable the result is false.
        return (d1 != null & d2 != null) && d1.getTime() >= d2.getTime();
    }

    public static String getCurrentTime() {
        return formatTimeIn(new Date(), DatePattern.Second);
    }

    public static String getCurrentTimeIn(DatePattern unit) {
        return formatTimeIn(new Date(), unit);
    }

    public static String formatCurrentTime(String fmt) {
        return formatTimeWithPattern(new Date(), fmt);
    }

    public static String formatMillis(long millis) {
        return formatMillisIn(millis, DatePattern.Second);
    }

    public static String formatMillisIn(long millis, DatePattern unit) {
        return formatTimeIn(new Date(millis), unit);
    }

    public static String formatDateTime(Date time) {
        return formatTime(time);
    }

    public static String formatTime(Date time) {
        return formatTimeIn(time, DatePattern.Second);
    }

    /** 根据规定格式输出一个时间 */
    public static String formatTimeIn(Date date, DatePattern fmt) {
        if (date == null) return null;
        try {
            return fmt.timeFormat.format(date);
        } catch (Exception e) {
            LOG.error("", "DzTime.getShownTime(%s, %s) failed for %s", date, fmt.toString(), e.toString());
            return null;
        }
    }

    /** 根据规定格式输出一个时间 */
    public static String formatTimeWithPattern(Date date, String fmt) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat(fmt).format(date);
        } catch (Exception e) {
            LOG.error("", "DzTime.getShownTime(%s, %s) failed for %s", date, fmt, e.toString());
            return null;
        }
    }

    /** 获取两个时间相差的天数 */
    public static int getDayDifference(String time1, String time2) {
        int ret = 0;
        try {
            DatePattern unit = DatePattern.Day;
            Date date1 = parseTimeIn(time1, unit), date2 = parseTimeIn(time2, unit);
            if ((date1 != null & date2 != null)) {
                // Parsing with Day puts both dates at the start of their day, and floor rounds
                // toward negative infinity, so time1 one day before time2 gives -1. If either date
                // fails to parse, ret stays 0, the same result as two equal days.
                ret = (int) Math.floor(((double) date1.getTime() - date2.getTime()) / 86400000.);
            }
        } catch (Exception e) {
            LOG.error("", "DzTime.getTimeDifference(%s, %s) failed for %s", time1, time2, e.toString());
        }

        return ret;
    }

    /**
     * 根据当前日期计算日期代码。
     */
    public static int getDateCode() {
        Calendar c = Calendar.getInstance();

        int codeParam = 0;
        // Builds a year-month-day number such as year*10000 + 715 for the 15th of July; its
        // remainder mod 3 selects one of three constants.
        int dateInt = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        int i = dateInt % 3;
        switch (i) {
            default:
            case 0:
                codeParam = 1193046;
                break;
            case 1:
                codeParam = 2311521;
                break;
            case 2:
                codeParam = 4546851;
                break;
        }
        // XORs the date number with the chosen constant plus the day of month and keeps at most
        // eight decimal digits; the result depends only on the current local date.
        return (dateInt ^ (codeParam + c.get(Calendar.DAY_OF_MONTH))) % 100000000;
    }

    /** 为输入 time 参数增加指定的天数。 */
    public static String addDays(String time, int days) {
        // Empty input, an unparsable time or an exception all give "" instead of null.
        String ret = "";
        if (!TextUtils.isEmpty(time)) {
            try {
                DatePattern unit = DatePattern.Second;
                Date t = parseTimeIn(time, unit);
                if (t != null) {
                    long ms = t.getTime();
                    // Shifts by whole seconds, adding a fixed 86400 seconds per day; the /1000
                    // drops any milliseconds, and a negative days value moves the time back.
                    t.setTime((ms / 1000 + 86400 * days) * 1000);
                    ret = formatTimeIn(t, unit);
                }
            } catch (Exception e) {
                LOG.error("", "DzTime.regulationByDay(%s, %d) failed for %s", time, days, e.toString());
            }
        }

        return ret;
    }

    /** 为输入 time 参数增加指定的分钟数。 */
    public static String addMinutes(String time, int minutes) {
        String ret = "";
        if (!TextUtils.isEmpty(time)) {
            try {
                DatePattern unit = DatePattern.Second;
                Date t = parseTimeIn(time, unit);
                if (t != null) {
                    long ms = t.getTime();
                    // Same scheme as addDays with 60 seconds per minute; for example "...
                    // 23:50:00" plus 15 gives 00:05:00 on the next day.
                    t.setTime((ms / 1000 + 60 * minutes) * 1000);
                    ret = formatTimeIn(t, unit);
                }
            } catch (Exception e) {
                LOG.error("", "DzTime.regulationByMinute(%s, %d) failed for %s", time, minutes, e.toString());
            }
        }

        return ret;
    }

    public static Date parseTime(String time) {
        return parseTimeIn(time, DatePattern.Second);
    }

    public static Date parseTimeIn(String time, DatePattern unit) {
        // null or empty input returns null without logging; only parse failures are logged.
        if (TextUtils.isEmpty(time)) return null;
        try {
            // DateFormat.parse(String) only needs the start of the text to match, so characters
            // after a complete value are ignored. SimpleDateFormat is lenient by default, so an
            // out-of-range field such as month 13 rolls over and does not fail.
            return unit.timeFormat.parse(time);
        } catch (Exception e) {
            LOG.error("", "DzTime.valueOf(%s, %s) failed for %s", time, unit.toString(), e.toString());
            return null;
        }
    }

    public static Date parseTimeWithPattern(String time, String fmt) {
        if (TextUtils.isEmpty(time)) return null;
        try {
            // A malformed pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException, which is caught here as well and gives null.
            return new SimpleDateFormat(fmt).parse(time);
        } catch (Exception e) {
            LOG.error("", "DzTime.valueOf(%s, %s) failed for %s", time, fmt, e.toString());
            return null;
        }
    }

    public String convertTimeFormat(String time_str, DatePattern fmt0, DatePattern fmt1) {
        if (fmt0 == null || fmt1 == null || StringUtils.isBlank(time_str)) return null;
        return formatTimeIn(parseTimeIn(time_str, fmt0), fmt1);
    }
}
