/*
 * Gathers Android view helpers: dp/pixel conversion, display metrics read from the Context's
 * resources, locale-aware number formatting, defaults for blank strings, and setup of CheckBox
 * icons, EditText fields, input filters and ImageView layout. The metric getters return 0 for a
 * null Context, but dpToPx and pxToDp do not check for null. NumberFormat.getInstance() follows
 * the default locale, so the separators change with device settings.
 */
package com.syrovia.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrovia.view.ResourceUtils;

import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer; for
        // example 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which casts to 26.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm != null ? dm.density : 0;
    }

    /**
     * 获取屏幕密度DPI
     */
    public static int getDensityDpi(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm != null ? dm.densityDpi : 0;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm != null ? dm.heightPixels : 0;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm != null ? dm.widthPixels : 0;
    }

    /**
     * 获取缩放密度
     */
    public static float getScaledDensity(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm != null ? dm.scaledDensity : 0;
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 100 px at density 3 gives 33.33 + 0.5 = 33.83, which casts to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static String formatDecimalLocalized(final double v) {
        // Trailing zeros are trimmed at "." and the locale's decimal separator is then put back.
        char separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        // For example, 1.5 in a locale whose separator is ',' is formatted as "1,50", trimmed in
        // the form "1.50", and then gets its comma back.
        return DecimalUtils.trimTrailingZeros(formatDecimal(v).replace(separator, '.')).replace('.', separator);
    }

    public static String formatDecimal(final double v) {
        return formatNumber(v, false, 2);
    }

    public static String formatDecimalGrouped(final double v, final boolean grouping) {
        return formatNumber(v, grouping, 2);
    }

    /**
     * Setting the minimum and maximum fraction digits to the same value prints exactly
     * fractionDigits decimals; with 2 digits and HALF_UP, 0.125 becomes 0.13 and 2 becomes 2.00.
     */
    public static String formatNumber(final double v, final boolean grouping, final int fractionDigits) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(grouping);
        numberFormat.setMinimumFractionDigits(fractionDigits);
        numberFormat.setMaximumFractionDigits(fractionDigits);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        return numberFormat.format(v);
    }

    /**
     * 判断字符串(去空白)是否为空如果为空则返回空串，否则返回字符串本身。
     *
     * @param input  给定字符串。
     * @return 转换后的字符串。
     */
    public static String emptyIfBlank(String input) {
        return defaultIfBlank(input, "");
    }

    /**
     * 判断字符串(去空白)是否为空如果为空则返回指定字符串，否则返回字符串本身。
     *
     * @param input 给定字符串。
     * @param defValue 指定的替换字符串。
     * @return 转换后的字符串。
     */
    public static String defaultIfBlank(String input, String defValue) {
        // Input with non-blank content comes back as it was, untrimmed; for example " a " is
        // returned as " a ".
        return TextUtils.isEmpty(StringUtils.trim(input)) ? defValue : input;
    }

    // 设置勾选控件的图标（本操作会固定设置勾选控件的字体颜色）
    public static void setCheckBoxIcon(Activity activity, CheckBox checkBox, int icon_id, int selectColor) {
        Drawable dp = activity.getResources().getDrawable(icon_id);
        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        dp = dp.mutate();
        ColorStateList colors = ColorStateList.valueOf(ResourceUtils.getColor(selectColor));
        Drawable dr = ImageUtils.tintDrawableList(dp, colors);
        // setCompoundDrawables uses the bounds already set on the drawable, so the intrinsic
        // minimum size has to be set first.
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight()); // 设置显示尺寸
        checkBox.setCompoundDrawables(null, null, dr, null);
        // 设置勾选控件的字体颜色
        checkBox.setCompoundDrawableTintList(ColorStateList.valueOf(ResourceUtils.getColor(selectColor)));
        checkBox.setTextColor(ResourceUtils.getColor(selectColor));
    }

    public static void setupEditTextInputType(EditText editText, String hint, String value, int inputType) {
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        editText.setMaxLines(1);
        editText.setSingleLine();
        editText.setTextSize(15);
        editText.setInputType(inputType);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (!TextUtils.isEmpty(value)) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
    }

    public static void setupEditTextWithDecimal(EditText editText, String hint, String value, boolean decimal) {
        setupEditText(editText, hint, value, decimal, true);
    }

    public static void setupEditText(EditText editText, String hint, String value, boolean decimal, boolean singleLine) {
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (singleLine) {
            editText.setMaxLines(1);
            editText.setSingleLine();
        }
        editText.setTextSize(15);
        if (decimal) {
            // Allows digits with a decimal point; when decimal is false the field keeps its
            // current input type.
            editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (!TextUtils.isEmpty(value)) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
    }

    public static void addCharFilter(final EditText editText, final boolean matchValue) {
        // setFilters replaces the whole filter array, so any filter set earlier on this field,
        // such as a length limit, is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Rejects the whole inserted chunk if any character in it matches. With
                    // matchValue true any filter character blocks the insert; with false any
                    // non-filter character does, so only filter characters get through.
                    if (matchValue == StringUtils.isFilterChar(c)) {
                        return "";
                    }
                }
                // Returning null tells the framework to keep the inserted text unchanged.
                return null;
            }
        }});
    }

    public static void layoutImageView(final Activity activity, ImageView imageView, int width, int height, int rightMargin, int visible) {
        // The cast requires the ImageView to sit in a LinearLayout; layout params of any other
        // type throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // width, height and rightMargin are given in dp and converted to pixels.
        params.width = DensityUtils.dpToPx(activity, width);
        params.height = DensityUtils.dpToPx(activity, height);
        params.rightMargin = DensityUtils.dpToPx(activity, rightMargin);
        imageView.setLayoutParams(params);
        // Any value other than VISIBLE, including INVISIBLE, becomes GONE, so the hidden view
        // takes no space.
        imageView.setVisibility(visible == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

}
