/*
 * Precomputed reciprocals and a unit factor as double constants, plus a lenient parser that turns
 * a numeric string into a double and falls back to a default on bad input.
 */
package com.syrovia.common;

import android.text.TextUtils;

public class NumberConstants {
    public final static double ONE_THIRD = 0.3333333333333333;
    public final static double ONE_SIXTH = 0.1666666666666667;
    public final static double ONE_SEVENTH = 0.1428571428571429;
    public final static double ONE_NINTH = 0.1111111111111111;
    public final static double ONE_SIXTEENTH = 0.0625;
    public final static double ONE_TWENTY_FOURTH = 0.0416666666666667;
    public final static double ONE_THIRTIETH = 0.0333333333333333;
    public final static double ONE_THIRTY_SECOND = 0.03125;
    public final static double ONE_FORTY_SECOND = 0.0238095238095238;
    public final static double ONE_FORTY_EIGHTH = 0.0208333333333333;
    public final static double ONE_SIXTIETH = 0.0166666666666667;
    public final static double ONE_SEVENTY_SECOND = 0.0138888888888889;

    // 1 inch = 25.4 mm
    public final static double INCH_PER_MM = 0.0393700787401575;

    public final static double ONE_OVER_255 = 0.003921568627451;
    public final static double ONE_OVER_365 = 0.0027397260273973;
    public final static double ONE_OVER_1024 = 0.0009765625;
    public final static double ONE_OVER_3600 = 0.0002777777777778;

    /**
     * 获取浮点数据值
     * @param str 数据字符串
     * @param defaultValue 默认数据
     * @return 返回浮点值
     */
    public static double parseDoubleOrDefault(String str, float defaultValue) {
        // Null or empty input returns the default without trying to parse; the float default is
        // widened to double.
        if (TextUtils.isEmpty(str))
            return defaultValue;
        try {
            // Double.parseDouble accepts surrounding whitespace, signs, exponents, NaN and
            // Infinity; any other text throws and yields the default.
            return Double.parseDouble(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
