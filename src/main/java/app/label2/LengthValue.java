/*
 * Wraps a millimetre length in PrecisionFloat with three-digit precision. Static helpers compare
 * values at three digits, format them at two or three digits, and build localised range hints. An
 * instance's format output starts from two-decimal text, which Simple trims, Normal keeps, and
 * Normal_MM extends with a localised millimetre suffix.
 */
package app.label2;

import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.PrecisionFloat;
import com.syrovia.view.ResourceUtils;

import editorapp.R;
import text.StringSlicer;
import text.PathBuilder;

/**
 * 以毫米为单位、保留三位小数精度的长度值
 */
public class LengthValue extends PrecisionFloat {
    /**
     * DIGITS_LOW feeds the instance format methods and the helpers ending in 2; DIGITS_HIGH feeds
     * the precision, the comparisons and the helpers ending in 3.
     */
    public static final int DIGITS_LOW = 2, DIGITS_HIGH = 3;

    /**
     * DEFAULT is built during class initialisation, and its unitSuffix field reads a string
     * resource at that moment, so resources must be reachable when this class first loads.
     */
    public static final LengthValue DEFAULT = new LengthValue();

    public LengthValue() {
        super(0, 0);
    }

    public LengthValue(PrecisionFloat source) {
        super(source);
    }

    public LengthValue(Object source) {
        super(fromObject(source));
    }

    public LengthValue(double value) {
        super(value);
    }

    public LengthValue(float value) {
        super(value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getPrecision() {
        return DIGITS_HIGH;
    }

    public static int compareDoubles(double a, double b) {
        return PrecisionFloat.compareDouble(a, b, DIGITS_HIGH);
    }

    public static int compareFloats(float a, float b) {
        return PrecisionFloat.compareFloat(a, b, DIGITS_HIGH);
    }

    public static boolean isEqualDouble(double a, double b) {
        return PrecisionFloat.isEqualDouble(a, b, DIGITS_HIGH);
    }

    public static boolean isEqualFloat(float a, float b) {
        return PrecisionFloat.isEqualFloat(a, b, DIGITS_HIGH);
    }

    /**
     * The unit hint gets a full-width comma in front and is passed as the third format argument.
     * The Int and String variants follow the same pattern, each with its own resource.
     */
    public static String getRangeHintMm(double min, double max) {
        String mmHint = "，" + PreferenceUtils.getString(R.string.DzLabelEditor_general_hint_mm, null);
        return getRangeHint(min, max, mmHint);
    }

    public static String getRangeHint(double min, double max, String hintString) {
        return ResourceUtils.getFormattedString(R.string.DzLabelEditor_length_range_hint_f, min, max, hintString);
    }

    public static String getIntRangeHintMm(int min, int max) {
        String mmHint = "，" + PreferenceUtils.getString(R.string.DzLabelEditor_general_hint_mm, null);
        return getIntRangeHint(min, max, mmHint);
    }

    public static String getIntRangeHint(int min, int max, String hintString) {
        return ResourceUtils.getFormattedString(R.string.DzLabelEditor_length_range_hint, min, max, hintString);
    }

    public static String getStringRangeHintMm(String min, String max) {
        String mmHint = "，" + PreferenceUtils.getString(R.string.DzLabelEditor_general_hint_mm, null);
        return getStringRangeHint(min, max, mmHint);
    }

    public static String getStringRangeHint(String min, String max, String hintString) {
        return ResourceUtils.getFormattedString(R.string.DzLabelEditor_length_range_hint_s, min, max, hintString);
    }

    /**
     * Double inputs are narrowed to float before formatting, so they carry only float precision.
     */
    public static String formatDouble2(double value) {
        return PrecisionFloat.formatFloat((float) value, DIGITS_LOW);
    }

    public static String formatFloat2(float value) {
        return PrecisionFloat.formatFloat(value, DIGITS_LOW);
    }

    public static String formatDouble3(double value) {
        return PrecisionFloat.formatFloat((float) value, DIGITS_HIGH);
    }

    public static String formatFloat3(float value) {
        return PrecisionFloat.formatFloat(value, DIGITS_HIGH);
    }

    public String toSimpleString() {
        return format(FormatMode.Simple);
    }

    public String toNormalString() {
        return format(FormatMode.Normal);
    }
    
    public String toNormalMmString() {
        return format(FormatMode.Normal_MM);
    }

    /**
     * Computed for each instance from a string resource when that instance is constructed.
     */
    public String unitSuffix = " " + ResourceUtils.getString(R.string.str_mm);
    public String format(FormatMode mode) {
        // Every mode starts from text with DIGITS_LOW decimal digits.
        String out = formatFloat(value, DIGITS_LOW);
        switch (mode) {
            case Simple: {
                // Trailing zeros are trimmed only when a dot sits after the first character:
                // "1.50" becomes "1.5" and "2.00" becomes "2", while text with no dot, such as
                // "10", keeps its zeros.
                int index = out.indexOf('.');
                if (index > 0) {
                    while (out.endsWith("0")) {
                        out = StringSlicer.slice(out, 1, 0);
                    }
                    if (out.endsWith(".")) {
                        out = StringSlicer.slice(out, 1, 0);
                    }
                }
                break;
            }
            case Normal: {
                break;
            }
            case Normal_MM: {
                out = PathBuilder
                        .of(out)
                        .append(unitSuffix)
                        .toString();
                break;
            }
        }
        return out;
    }

    public enum FormatMode {
        Simple,
        Normal,
        Normal_MM
    }
}
