/*
 * Wraps one float and compares it with other numbers and numeric text within a tolerance rather
 * than exactly. The tolerance is EPSILONS[getPrecision()], and getPrecision also sets the number
 * of decimal places in toString. The base class uses DEFAULT_PRECISION, and the nested
 * PrecisionFloat0 to PrecisionFloat6 fix the precision at 0 to 6. The static compare and isEqual
 * helpers do the arithmetic, while objectToFloat, fromObject and the constructors turn Integer,
 * Double, IntValue, StringUtils and String inputs into the float.
 */
package com.syrovia.common;

import android.text.TextUtils;

import java.util.Locale;

public class PrecisionFloat {
    /**
     * Entry p is 10^-(p+1), so precision 2 tolerates differences below 0.001. Valid precisions are
     * 0 to 9; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static final float[] EPSILONS = new float[]{0.1f, 0.01f, 0.001f, 0.0001f, 0.00001f, 0.000001f, 0.0000001f, 0.00000001f, 0.000000001f, 0.0000000001f};

    /**
     * Precision 0 means a tolerance of 0.1 and no decimals in toString: 2.04 and 2.1 differ by
     * 0.06 and count as equal, and 2.04 prints as "2".
     */
    public static class PrecisionFloat0 extends PrecisionFloat {
        @Override
        public int getPrecision() {
            return 0;
        }

        public PrecisionFloat0() {
            super(0, 0);
        }

        public PrecisionFloat0(double d) {
            super(d);
        }

        public PrecisionFloat0(float f) {
            super(f);
        }

        public PrecisionFloat0(PrecisionFloat floatValue) {
            super(floatValue == null ? 0 : floatValue.value);
        }
    }

    /**
     * Precision 1 means a tolerance of 0.01 and one decimal, so 1.234 prints as "1.2" and equals
     * 1.24, a difference of 0.006.
     */
    public static class PrecisionFloat1 extends PrecisionFloat {
        @Override
        public int getPrecision() {
            return 1;
        }

        public PrecisionFloat1() {
            super(0, 0);
        }

        public PrecisionFloat1(double d) {
            super(d);
        }

        public PrecisionFloat1(float f) {
            super(f);
        }

        public PrecisionFloat1(PrecisionFloat floatValue) {
            super(floatValue == null ? 0 : floatValue.value);
        }
    }

    /**
     * Precision 2 matches the base class's DEFAULT_PRECISION: a tolerance of 0.001 and two
     * decimals.
     */
    public static class PrecisionFloat2 extends PrecisionFloat {
        @Override
        public int getPrecision() {
            return 2;
        }

        public PrecisionFloat2() {
            super(0, 0);
        }

        public PrecisionFloat2(double d) {
            super(d);
        }

        public PrecisionFloat2(float f) {
            super(f);
        }

        public PrecisionFloat2(PrecisionFloat floatValue) {
            super(floatValue == null ? 0 : floatValue.value);
        }
    }

    /**
     * Precision 3: a tolerance of 0.0001 and three decimals.
     */
    public static class PrecisionFloat3 extends PrecisionFloat {
        @Override
        public int getPrecision() {
            return 3;
        }

        public PrecisionFloat3() {
            super(0, 0);
        }

        public PrecisionFloat3(double d) {
            super(d);
        }

        public PrecisionFloat3(float f) {
            super(f);
        }

        public PrecisionFloat3(PrecisionFloat floatValue) {
            super(floatValue == null ? 0 : floatValue.value);
        }
    }

    /**
     * Precision 4: a tolerance of 0.00001 and four decimals.
     */
    public static class PrecisionFloat4 extends PrecisionFloat {
        @Override
        public int getPrecision() {
            return 4;
        }

        public PrecisionFloat4() {
            super(0, 0);
        }

        public PrecisionFloat4(double d) {
            super(d);
        }

        public PrecisionFloat4(float f) {
            super(f);
        }

        public PrecisionFloat4(PrecisionFloat floatValue) {
            super(floatValue == null ? 0 : floatValue.value);
        }
    }

    /**
     * Precision 5: a tolerance of 0.000001 and five decimals, only a few float steps wide near 1,
     * where neighbouring floats are about 0.00000012 apart.
     */
    public static class PrecisionFloat5 extends PrecisionFloat {
        @Override
        public int getPrecision() {
            return 5;
        }

        public PrecisionFloat5() {
            super(0, 0);
        }

        public PrecisionFloat5(double d) {
            super(d);
        }

        public PrecisionFloat5(float f) {
            super(f);
        }

        public PrecisionFloat5(PrecisionFloat floatValue) {
            super(floatValue == null ? 0 : floatValue.value);
        }
    }

    /**
     * Precision 6: a tolerance of 0.0000001. For values of 1 or more, neighbouring floats are
     * already at least 0.00000012 apart, so only identical floats compare equal.
     */
    public static class PrecisionFloat6 extends PrecisionFloat {
        @Override
        public int getPrecision() {
            return 6;
        }

        public PrecisionFloat6() {
            super(0, 0);
        }

        public PrecisionFloat6(double d) {
            super(d);
        }

        public PrecisionFloat6(float f) {
            super(f);
        }

        public PrecisionFloat6(PrecisionFloat floatValue) {
            super(floatValue == null ? 0 : floatValue.value);
        }
    }

    public static final int DEFAULT_PRECISION = 2;

    public float value;

    /**
     * Returns 0 when the two values lie within the tolerance, otherwise the sign of d1 - d2. With
     * precision 2, 1.0005 against 1.0 gives 0, and 1.002 against 1.0 gives 1.
     */
    public static int compareDouble(double d1, double d2, int precision) {
        double diff = d1 - d2;
        return Math.abs(diff) < EPSILONS[precision] ? 0 : diff > 0 ? 1 : -1;
    }

    public static int compareFloat(float f1, float f2, int precision) {
        // f1 is widened before the subtraction, so the difference is taken in double. Tolerant
        // comparison is not transitive: at precision 2, 1.0 matches 1.0008 and 1.0008 matches
        // 1.0016, but 1.0 and 1.0016 do not match.
        double diff = (double) f1 - f2;
        return Math.abs(diff) < EPSILONS[precision] ? 0 : diff > 0 ? 1 : -1;
    }

    public static boolean isEqualDouble(double d1, double d2, int precision) {
        double diff = d1 - d2;
        return Math.abs(diff) < EPSILONS[precision];
    }

    public static boolean isEqualFloat(float f1, float f2, int precision) {
        // Here f1 - f2 is computed in float and only then widened, unlike in compareFloat.
        double diff = f1 - f2;
        return Math.abs(diff) < EPSILONS[precision];
    }

    /**
     * A null s, or one whose isEmpty is true, gives the default; otherwise its text is parsed.
     */
    public static float getFloatOrDefault(StringUtils s, float defaultValue) {
        return s == null || s.isEmpty() ? defaultValue : parseFloatOrDefault(s.text, defaultValue);
    }

    /**
     * Types are tried in the order shown. Text that does not parse, and any type not listed, give
     * defaultValue.
     */
    public static float objectToFloat(Object o, float defaultValue) {
        if (o == null)
            return defaultValue;
        if (o instanceof PrecisionFloat)
            return ((PrecisionFloat) o).value;
        if (o instanceof Float)
            return (float) (Float) o;
        if (o instanceof Double)
            return ((Double) o).floatValue();
        if (o instanceof IntValue)
            return ((IntValue) o).value;
        if (o instanceof Integer)
            return (float) (Integer) o;
        if (o instanceof StringUtils)
            return parseFloatOrDefault(((StringUtils) o).text, defaultValue);
        if (o instanceof String)
            return parseFloatOrDefault((String) o, defaultValue);
        return defaultValue;
    }

    /**
     * Float.parseFloat ignores surrounding whitespace and accepts forms such as "1e3", "NaN" and
     * "2.5f"; anything it rejects, such as "1,5", gives the default.
     */
    public static float parseFloatOrDefault(String str, float defaultValue) {
        if (TextUtils.isEmpty(str))
            return defaultValue;
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Unlike objectToFloat, this has no default: null input, other types and unparseable text all
     * give null. A StringUtils with bad text goes through the empty catch to the String test,
     * fails it, and so also gives null.
     */
    public static PrecisionFloat fromObject(Object o) {
        if (o == null)
            return null;
        if (o instanceof PrecisionFloat)
            return new PrecisionFloat(((PrecisionFloat) o).value);
        if (o instanceof Float)
            return new PrecisionFloat((float) (Float) o);
        if (o instanceof Double)
            return new PrecisionFloat(((Double) o).floatValue());
        if (o instanceof IntValue)
            return new PrecisionFloat((float) ((IntValue) o).value);
        if (o instanceof Integer)
            return new PrecisionFloat((float) (Integer) o);
        if (o instanceof StringUtils) {
            try {
                String str = ((StringUtils) o).text;
                return new PrecisionFloat(Float.parseFloat(str));
            } catch (Exception e) {
            }
        }
        if (o instanceof String) {
            try {
                String str = (String) o;
                return new PrecisionFloat(Float.parseFloat(str));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The double is narrowed to float first, so formatDouble(0.1, 10) gives "0.1000000015", the
     * digits of 0.1f.
     */
    public static String formatDouble(double value, int precision) {
        return formatFloat((float) value, precision);
    }

    public static String formatFloat(float value, int precision) {
        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale, so the
        // output parses back with Float.parseFloat. With precision 2, 3.14159f gives "3.14". A
        // negative precision builds a pattern such as "%.-1f", which String.format rejects with an
        // exception.
        String fmt = "%." + precision + "f";
        return String.format(Locale.ENGLISH, fmt, value);
    }

    public String formatValue(int precision) {
        return formatFloat(value, precision);
    }

    /**
     * Subclasses override this, and its result sets both the tolerance for every comparison below
     * and the decimals in toString.
     */
    public int getPrecision() {
        return DEFAULT_PRECISION;
    }

    /**
     * The argument is narrowed to float before the comparison.
     */
    public int compareTo(double fValue) {
        return compareFloat(value, (float) fValue, getPrecision());
    }

    public int compareTo(float fValue) {
        return compareFloat(value, fValue, getPrecision());
    }

    /**
     * A null argument counts as smaller, so the result is 1.
     */
    public int compareTo(PrecisionFloat f) {
        return f == null ? 1 : compareFloat(value, f.value, getPrecision());
    }

    public int compareTo(Double d) {
        return d == null ? 1 : compareFloat(value, d.floatValue(), getPrecision());
    }

    public int compareTo(Float f) {
        return f == null ? 1 : compareFloat(value, f, getPrecision());
    }

    /**
     * The tolerance comes from this object's precision, so mixed subclasses can disagree by
     * direction. PrecisionFloat0(1.0) equals PrecisionFloat3(1.05), since 0.05 is below 0.1, but
     * the reverse call tests 0.05 against 0.0001 and gives false. Types not listed fall back to
     * identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o instanceof PrecisionFloat)
            return isEqualTo((PrecisionFloat) o);
        if (o instanceof Float)
            return isEqualTo((Float) o);
        if (o instanceof Double)
            return isEqualTo((Double) o);
        if (o instanceof IntValue)
            return isEqualTo((IntValue) o);
        if (o instanceof Integer)
            return isEqualTo((Integer) o);
        if (o instanceof StringUtils)
            return isEqualTo(((StringUtils) o).text);
        if (o instanceof String)
            return isEqualTo((String) o);
        return super.equals(o);
    }

    public boolean isEqualTo(double fValue) {
        return isEqualFloat(value, (float) fValue, getPrecision());
    }

    @Override
    public int hashCode() {
        // Values within the tolerance count as equal, and no bucketing of value can keep such
        // neighbours together, so every instance shares one hash code.
        return 0;
    }

    public boolean isEqualTo(float fValue) {
        return isEqualFloat(value, fValue, getPrecision());
    }

    public boolean isEqualTo(int iValue) {
        return isEqualFloat(value, iValue, getPrecision());
    }

    public boolean isEqualTo(PrecisionFloat f) {
        return f == null ? false : isEqualFloat(value, f.value, getPrecision());
    }

    public boolean isEqualTo(IntValue i) {
        return i == null ? false : isEqualFloat(value, i.value, getPrecision());
    }

    /**
     * A null or empty s never matches, not even a zero value.
     */
    public boolean isEqualTo(StringUtils s) {
        return s == null || s.isEmpty() ? false : isEqualTo(s.text);
    }

    public boolean isEqualTo(Double d) {
        return d == null ? false : isEqualFloat(value, d.floatValue(), getPrecision());
    }

    public boolean isEqualTo(Float f) {
        return f == null ? false : isEqualFloat(value, f, getPrecision());
    }

    public boolean isEqualTo(Integer i) {
        return i == null ? false : isEqualFloat(value, i.intValue(), getPrecision());
    }

    /**
     * Empty or unparseable text gives false rather than an exception.
     */
    public boolean isEqualTo(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        try {
            return isEqualFloat(value, Float.parseFloat(str), getPrecision());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Prints with this object's precision: 3.14159f prints as "3.14" in the base class and as "3"
     * in PrecisionFloat0.
     */
    @Override
    public String toString() {
        return formatFloat(value, getPrecision());
    }

    public PrecisionFloat() {
    }

    public PrecisionFloat(double d) {
        value = (float) d;
    }

    public PrecisionFloat(float f) {
        value = f;
    }

    /**
     * Widening to float rounds above 2^24; for example, 16777217 is stored as 16777216.
     */
    public PrecisionFloat(int d) {
        value = d;
    }

    /**
     * Empty or unparseable text leaves the value at 0.
     */
    public PrecisionFloat(String str) {
        value = parseFloatOrDefault(str, 0);
    }

    /**
     * A null argument leaves the value at 0; the Float and Double constructors below do the same.
     */
    public PrecisionFloat(PrecisionFloat f) {
        if (f != null)
            value = f.value;
    }

    public PrecisionFloat(Float f) {
        if (f != null)
            value = f;
    }

    public PrecisionFloat(Double d) {
        if (d != null)
            value = d.floatValue();
    }

    // Leaves the value at zero; used by the fixed-precision subclasses
    public PrecisionFloat(int ignoredFirst, int ignoredSecond) {
    }
}
