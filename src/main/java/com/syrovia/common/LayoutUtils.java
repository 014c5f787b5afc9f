package com.syrovia.common;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * 布局工具类
 */
public class LayoutUtils {

    /**
     * 检查当前布局是否为 RTL（右到左）模式。
     * <p>
     * 此方法使用 {@link Locale#getDefault()} 和 {@link TextUtils#getLayoutDirectionFromLocale}
     * 来检测当前的语言环境布局方向。
     * </p>
     *
     * @return 如果当前为 RTL 模式则返回 {@code true}，否则返回 {@code false}
     */
    public static boolean isRtlLayout() {
        // Uses the default locale, not a view's resolved direction, so per-view or per-context
        // overrides are ignored.
        Locale locale = Locale.getDefault();
        int direction = TextUtils.getLayoutDirectionFromLocale(locale);
        return direction == View.LAYOUT_DIRECTION_RTL;
    }
}
