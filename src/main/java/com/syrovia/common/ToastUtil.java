/*
 * Gives ToastUtils' string-resource toast and plain-text toast one overloaded name, show.
 */
package com.syrovia.common;

/** ToastUtils under the short name (show a string resource or a text without a context). */
public class ToastUtil extends ToastUtils {
    public static void show(int resId) {
        showTextRes(resId);
    }

    public static void show(CharSequence text) {
        showTextNoContext(text);
    }
}
