package com.syrovia.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 大数字浮点或整数运算辅助类
 */
public class DecimalUtils {
    public static final String DECIMAL_POINT = ".";
    public static final String ZERO = "0";

    /**
     * 按数值大小比较两个数字串，可比较解释成整数的字符串也可以解释成浮点的字符串
     *
     * @param s1 数值字符串1
     * @param s2 数值字符串2
     * @return s1 > s2 返回值 ＞ 0；s1 == s2 返回值为 0；s1 < s2  返回值 ＜ 0
     */
    public static int compareDecimal(String s1, String s2) {
        return compareDecimal(s1, s2, true);
    }

    /**
     * 按指定比较规则比较两个数字串，可比较解释成整数的字符串也可以解释成浮点的字符串
     *
     * @param s1        数值字符串1
     * @param s2        数值字符串2
     * @param ascending 升序或降序比较
     * @return s1 > s2 返回值 ＞ 0；s1 == s2 返回值为 0；s1 < s2  返回值 ＜ 0
     */
    public static int compareDecimal(String s1, String s2, boolean ascending) {
        // Blank strings sort before any non-blank string when ascending.
        if (StringUtils.isBlank(s1))
            return StringUtils.isBlank(s2) ? 0 : (ascending ? -1 : 1);
        else if (StringUtils.isBlank(s2))
            return ascending ? 1 : -1;

        // Starts at 1, so a parseable s1 ranks after an unparseable s2. An unparseable s1 ranks
        // before a parseable s2. Two unparseable strings compare as text.
        int r = 1;
        BigDecimal bd1 = null, bd2 = null;
        try {
            bd1 = new BigDecimal(s1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            bd2 = new BigDecimal(s2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (bd1 != null) {
            if (bd2 != null) {
                try {
                    // compareTo() ignores scale, so "1.0" equals "1.00".
                    r = bd1.compareTo(bd2);
                } catch (Throwable e) {
                    e.printStackTrace();
                    r = 0;
                }
            }
        } else if (bd2 != null) {
            r = -1;
        } else {
            r = StringUtils.compare(s1, s2);
        }
        // Normalized to -1, 0 or 1, with the sign flipped for descending. compareDecimal("2",
        // "10") gives -1, unlike a text comparison.
        return ascending ? Integer.compare(r, 0) : Integer.compare(0, r);
    }

    /**
     * 以升序方式，判断指定数值字符串是否小于等于0（即负数或0）
     *
     * @param s 数值字符串
     * @return 如果等于0则返回0；如果大于0则返回1；如果小于0则返回-1。返回值即代表指定字符串减去0（ZERO）的结果
     */
    public static int compareToZero(String s) {
        // Blank input gives -1, because blank sorts before "0".
        return compareDecimal(s, ZERO, true);
    }

    /**
     * 以指定方式，判断指定数值字符串是否小于等于0（即负数或0）
     *
     * @param s         数值字符串
     * @param ascending 升序或降序比较
     * @return 如果等于0则返回0；如果大于0则返回1；如果小于0则返回-1。返回值即代表指定字符串减去0（ZERO）的结果
     */
    public static int compareToZero(String s, boolean ascending) {
        return compareDecimal(s, ZERO, ascending);
    }

    /**
     * 获取指定数值字符串的显示对象，从小数点开始到末尾的文本以指定字体大小（绝对大小）显示
     *
     * @param text 数值字符串
     * @param size 指定字符串的字体大小（绝对大小）
     * @return 返回文本显示的SpannableString对象
     */
    public static SpannableString createSizedDecimalText(String text, float size) {
        SpannableString span = new SpannableString(StringUtils.nullToEmpty(text));
        int index = StringUtils.indexOf(text, DECIMAL_POINT, 0);
        if (index < 0)
            return span;
        // The size is rounded to whole dip units. The span runs from the decimal point to the end,
        // so the point itself takes the size.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(Math.round(size), true);
        span.setSpan(absoluteSizeSpan, index, StringUtils.length(text), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 返回两个整数计算的百分比，范围为0~100
     *
     * @param numerator   分子。比如完成数量
     * @param denominator 分母。比如总数量
     * @return 返回计算百分比，范围为0~100
     */
    public static int percentage(int numerator, int denominator) {
        // Zero or negative inputs give 0. The result is not capped: percentage(3, 2) gives 150,
        // and percentage(2, 3) gives 67 (66.67 rounded).
        if (numerator > 0 && denominator > 0)
            try {
                return Math.round((float) numerator / denominator * 100.0F);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        return 0;
    }

    /**
     * 判断字符串能否解释为数值
     *
     * @param text 待解释的字符串
     * @return 如果字符串可以解释为数值则返回true
     */
    public static boolean isDecimal(String text) {
        if (StringUtils.isBlank(text))
            return false;
        try {
            // BigDecimal accepts "1e3" but rejects surrounding spaces, "NaN" and "Infinity".
            new BigDecimal(text);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断字符串能否解释为数值
     *
     * @param text 待解释的字符串
     * @return 如果字符串可以解释为数值则返回true
     */
    public static boolean isDouble(String text) {
        try {
            // Unlike isDecimal(), this accepts surrounding whitespace, "NaN", "Infinity" and a
            // trailing "d" or "f". Null throws NullPointerException, which ends up as false.
            Double.parseDouble(text);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isGreaterOrEqual(Integer a, int defaultIfNull, int b) {
        // A null a is replaced by defaultIfNull before comparing.
        return (a != null ? a : defaultIfNull) >= b;
    }

    public static boolean isLessOrEqual(Integer a, int defaultIfNull, int b) {
        return (a != null ? a : defaultIfNull) <= b;
    }

    public static boolean isLessThan(Integer a, int defaultIfNull, int b) {
        return (a != null ? a : defaultIfNull) < b;
    }

    public static boolean isGreaterThan(Integer a, int defaultIfNull, int b) {
        return (a != null ? a : defaultIfNull) > b;
    }

    /**
     * 将数值字符串保留小数点后两位，并将从小数点开始到末尾的文本以指定字体大小（绝对大小）显示
     *
     * @param text 数值字符串
     * @param size 指定字符串的字体大小（绝对大小）
     * @return 返回文本显示的SpannableString对象
     */
    public static SpannableString createSizedTwoDecimalText(String text, float size) {
        return createSizedDecimalText(formatTwoDecimals(text), size);
    }

    /**
     * 返回指定数值字符串的保留小数点后两位的字符串形式
     *
     * @param s 数值字符串
     * @return 返回指定数值字符串的保留小数点后两位的字符串形式
     */
    public static String formatTwoDecimals(String s) {
        // Skips the cleanup step: blank or unparseable input comes back unchanged. "3.14159" gives
        // "3.14" and "2.50" gives "2.5".
        return formatDecimal(s, 2, true, false, true);
    }

    /**
     * 返回指定数值字符串的保留小数点后指定位数的字符串形式
     *
     * @param s             数值字符串
     * @param point         保留小数点后的位数
     * @param trimTails     是否需要裁减末尾的0或小数点
     * @param defaultIfNull 如果原数值字符串为空或无法解析时返回的默认字符串
     * @return 返回指定数值字符串的保留小数点后指定位数的字符串形式
     */
    public static String formatDecimal(String s, int point, boolean trimTails, String defaultIfNull) {
        if (point < 0)
            point = 0;
        if (StringUtils.isBlank(s))
            return defaultIfNull;

        // ".5" becomes "0.5" so it parses.
        if (s.indexOf(".") == 0)
            s = ZERO + s;

        // 清理前面的零
        s = trimLeadingZeros(s);

        // 只保留第一个"."符号
        int index = s.indexOf(".");
        int lastIndex = s.lastIndexOf(".");
        // Cuts at the last dot until only one remains: "1.2.3" becomes "1.2".
        while (index != lastIndex && lastIndex > 0) {
            s = s.substring(0, lastIndex);
            lastIndex = s.lastIndexOf(".");
        }

        try {
            // Dividing by 1 at scale point rounds half up, e.g. "2.345" at 2 places gives 2.35.
            BigDecimal bd = new BigDecimal(s).divide(new BigDecimal("1"), point, BigDecimal.ROUND_HALF_UP);
            return bd == null ? formatDouble(0, point, trimTails) : formatDouble(bd.doubleValue(), point, trimTails);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultIfNull;
    }

    /**
     * 返回指定数值字符串的保留小数点后指定位数的字符串形式
     *
     * @param s                   数值字符串
     * @param point               保留小数点后的位数
     * @param trimTails           是否需要裁减末尾的0或小数点
     * @param defaultIfNull       如果原数值字符串为空是否直接返回原字符串，而不是返回格式化后的0
     * @param rescImmediateIfNull 是否跳过前导零与多余小数点的清理，并在解析失败时直接返回原字符串
     * @return 返回指定数值字符串的保留小数点后指定位数的字符串形式
     */
    public static String formatDecimal(String s, int point, boolean trimTails, boolean defaultIfNull, boolean rescImmediateIfNull) {
        if (point < 0)
            point = 0;
        if (StringUtils.isBlank(s))
            return !defaultIfNull ? formatDouble(0, point, trimTails) : s;

        if (!rescImmediateIfNull) {
            if (s.indexOf(".") == 0)
                s = ZERO + s;

            // 清理前面的零
            s = trimLeadingZeros(s);

            // 只保留第一个"."符号
            int index = s.indexOf(".");
            int lastIndex = s.lastIndexOf(".");
            while (index != lastIndex && lastIndex > 0) {
                s = s.substring(0, lastIndex);
                lastIndex = s.lastIndexOf(".");
            }
        }

        try {
            BigDecimal bd = new BigDecimal(s).divide(new BigDecimal("1"), point, BigDecimal.ROUND_HALF_UP);
            return bd == null ? formatDouble(0, point, trimTails) : formatDouble(bd.doubleValue(), point, trimTails);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Parse failure gives formatted zero in cleanup mode, and the raw input in raw mode.
        return !rescImmediateIfNull ? formatDouble(0, point, trimTails) : s;
    }

    /**
     * 返回指定数值字符串的保留小数点后两位的字符串形式，如果为空则返回"0"
     *
     * @param s 数值字符串
     * @return 返回指定数值字符串的保留小数点后两位的字符串形式，如果为空则返回"0"
     */
    public static String formatDecimalNoRound(String s) {
        // Blank or unparseable input gives "0". The value is still rounded half up to two places.
        return formatDecimal(s, 2, true, false, false);
    }

    /**
     * 返回指定数值字符串的保留小数点后两位的字符串形式
     *
     * @param s            数值字符串
     * @param defaultValue 如果原数值字符串为空或无法解析时返回的默认字符串
     * @return 返回指定数值字符串的保留小数点后两位的字符串形式
     */
    public static String formatDecimal(String s, String defaultValue) {
        return formatDecimal(s, 2, true, defaultValue);
    }

    /**
     * 返回指定数字字符串是否大于0
     *
     * @param s 数字字符串
     * @return 如果数字字符串大于0则返回保留两位小数后的字符串；反之，返回"0"
     */
    public static String positiveOrZero(String s) {
        String res = formatDecimal(s, 2, true, false, false);
        // Zero and negative values become "0".
        return StringUtils.isBlank(res) || compareToZero(res) <= 0 ? ZERO : res;
    }

    /**
     * 返回指定数字字符串是否大于0
     *
     * @param s            数字字符串
     * @param defalutValue 如果数字字符串小于等于0返回的默认值
     * @return 如果数字字符串大于0则返回保留两位小数后的字符串，反之，返回指定默认值
     */
    public static String positiveOrDefault(String s, String defalutValue) {
        String res = formatDecimal(s, 2, true, defalutValue);
        return StringUtils.isBlank(res) || compareToZero(res) <= 0 ? defalutValue : res;
    }

    /**
     * 返回指定浮点数保留指定小数点后位数的字符串形式
     *
     * @param d         浮点数
     * @param point     保留小数点后的位数
     * @param trimTails 是否需要裁减末尾的0或小数点
     * @return 返回指定浮点数保留指定小数点后位数的字符串形式
     */
    public static String formatDouble(double d, int point, boolean trimTails) {
        if (point < 0)
            point = 0;
        // String.format uses Locale.US, so the decimal separator is always ".".
        String s = String.format(Locale.US, "%." + point + "f", d);
        // "2.50" becomes "2.5" and "3.00" becomes "3".
        return trimTails ? trimTrailingZeros(s) : s;
    }

    /**
     * 返回整数的字符串形式
     *
     * @param n            整数
     * @param defaultValue 整数为空时使用的默认值
     * @return 返回整数的字符串形式
     */
    public static String formatInt(Integer n, int defaultValue) {
        return formatIntPadded(n, 1, defaultValue, false);
    }

    /**
     * 返回整数到指定长度的字符串形式，长度超长时返回原字符串，否则在左边进行补0或空格的填充
     *
     * @param n         整数
     * @param length    指定数值长度
     * @param radix     整数为空时使用的默认值
     * @param iszeroPad 是否用0填充，反之，以空格填充
     * @return 返回整数到指定长度的字符串形式
     */
    public static String formatIntPadded(Integer n, int length, int radix, boolean iszeroPad) {
        int value = n != null ? n : radix;
        length = Math.max(length, 1);
        // The width is at least 1, and radix stands in for a null n. formatIntPadded(7, 3, 0,
        // false) gives "  7".
        return iszeroPad ? IntValue.toPaddedDecimal(value, length) : String.format("%" + length + "d", value);
    }

    /**
     * 裁减小数末尾的0及多余的小数点
     *
     * @param s 数值字符串
     * @return 返回裁减后的数值字符串
     */
    public static String trimTrailingZeros(String s) {
        // Strings with no dot, or with a dot at index 0, are returned unchanged.
        if (s == null || s.indexOf(".") <= 0)
            return s;

        int end = s.length();
        for (int i = end - 1; i >= 0; i--) {
            char ch = s.charAt(i);
            if (ch == '.') {
                --end;
                break;
            }
            if (ch != '0')
                break;
            --end;
            if (i == 0)
                --end;
        }
        return s.substring(0, end);
    }

    /**
     * 清理前面的零
     *
     * @param s 数值字符串
     * @return 返回裁减后的数值字符串
     */
    public static String trimLeadingZeros(String s) {
        int len = StringUtils.length(s);
        if (len < 2)
            return s;

        int p = s.indexOf(".");
        // A dot at index 0 or 1 (".5", "0.5") means nothing is trimmed.
        if (p >= 0 && p < 2)
            return s;

        int start = 0;
        // Stops one character before the dot, or before the last character, so at least one digit
        // stays. "007" gives "7", "000" gives "0", "00.5" gives "0.5". A leading sign stops
        // trimming.
        int end = p <= 1 ? s.length() - 1 : p - 1;
        while (start < end) {
            if (s.charAt(start) != '0')
                break;
            ++start;
        }
        return start == 0 ? s : s.substring(start);
    }
}
