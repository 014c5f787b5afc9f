/*
 * Lists the shapes a header or footer row can take; the shape decides how their initView adjusts
 * the horizontal padding.
 */
package com.syrovia.view.menu;

/**
 * 栏目项的样式
 */
public enum ItemStyle {
    /**
     * 长方形
     */
    Rectangle,

    /**
     * 圆角矩形
     */
    RoundedRectangle,

    /**
     * 自定义样式
     */
    Customize;

    public static ItemStyle[] all() {
        return new ItemStyle[]{
                Rectangle, RoundedRectangle, Customize
        };
    }
}
