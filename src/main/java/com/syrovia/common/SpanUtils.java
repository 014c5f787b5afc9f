/*
 * Appends styled text to a TextView. Each append method wraps the given text in a new
 * SpannableString, covers all of it with one span (two in appendIndentedColor) and appends it, so
 * earlier content keeps its styling and each chunk is styled on its own. measureTextWidth is the
 * one method that measures instead of appending, using the view's own paint. Null text or a null
 * view fails with a NullPointerException.
 */
package com.syrovia.common;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class SpanUtils {

    // 文本样式
    public static void appendStyle(TextView textView, String text, int style) {
        SpannableString s = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted later at either
        // edge of this chunk. style takes Typeface constants such as Typeface.BOLD or
        // Typeface.BOLD_ITALIC.
        s.setSpan(new StyleSpan(style), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }

    //删除线
    public static void appendStrikethrough(TextView textView, String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }

    //下划线
    public static void appendUnderline(TextView textView, String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }

    //前景色
    public static void appendForegroundColor(TextView textView, String text, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }

    //背景色
    public static void appendBackgroundColor(TextView textView, String text, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new BackgroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }

    // 大小
    public static void appendRelativeSize(TextView textView, String text, float proportion) {
        SpannableString s = new SpannableString(text);
        // Unlike the other methods, this span is INCLUSIVE_EXCLUSIVE, so text inserted at the
        // chunk's start takes the size too. A proportion of 1.5 draws the chunk at 150% of the
        // view's text size.
        s.setSpan(new RelativeSizeSpan(proportion), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }

    //增加图标
    public static void appendImage(TextView textView, String text, Drawable drawable) {
        SpannableString s = new SpannableString(text);
        // Bounds must be set before the span can draw the drawable; here they are its intrinsic
        // size. The image replaces the characters of text on screen, so text only holds its place,
        // for example as a single space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        s.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }

    //文字上增加一个链接
    public static void appendUrl(TextView textView, String text, String url) {
        SpannableString s = new SpannableString(text);
        // The link opens on tap only when the view's movement method routes clicks to spans, as
        // LinkMovementMethod does.
        URLSpan urlSpan = new URLSpan(url);
        s.setSpan(urlSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }

    //获取文本框上文字的长度
    public static int measureTextWidth(TextView mTextView, String content) {
        // Measures in pixels with the view's current paint, that is its text size and typeface,
        // and ignores spans and padding. The fraction is truncated, so 41.8 becomes 41.
        return (int) mTextView.getPaint().measureText(content);
    }

    //文字点击事件
    public static void appendClickableSpan(TextView textView, String text, ClickableSpan clickableSpan) {
        SpannableString s = new SpannableString(text);
        // As with the URL span, clicks reach clickableSpan only through a link-aware movement
        // method such as LinkMovementMethod.
        s.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }

    //添加外观样式
    public static void appendTextAppearance(TextView textView, String text, TextAppearanceSpan textAppearanceSpan) {
        SpannableString s = new SpannableString(text);
        s.setSpan(textAppearanceSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }

    //缩进+颜色
    public static void appendIndentedColor(TextView textView, String text, int firstIndent, int restIndent, int textColor) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(textColor), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The margin span is INCLUSIVE_INCLUSIVE while the colour span stays exclusive.
        // LeadingMarginSpan.Standard indents each paragraph's first line by firstIndent pixels and
        // its following lines by restIndent.
        s.setSpan(new LeadingMarginSpan.Standard(firstIndent, restIndent), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.append(s);
    }

    //自定义typeface
    public static void appendTypeface(TextView textView, String text, String family) {
        SpannableString s = new SpannableString(text);
        // family is a font family name such as "monospace", "serif" or "sans-serif".
        s.setSpan(new TypefaceSpan(family), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(s);
    }
}
