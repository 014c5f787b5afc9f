/*
 * Lays out a multi-line string inside an optional width and height box and draws it onto a Canvas.
 * The constructor does the work once. It splits the text into paragraphs, can spread characters
 * apart with scaled no-break spaces, and wraps by word or by character. While the block is taller
 * than the box and above the minimum size, it repeats the layout at a 5% smaller font. It then
 * stores a block scale, a per-line scale and offset for horizontal alignment, and a vertical
 * offset or extra line gaps for vertical alignment. drawAt replays only these stored results,
 * using a copy of the given paint set to the stored font size.
 */
package app.label2;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;

import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.control.LabelControl.HorAlignment;
import com.syrovia.editor.label.control.LabelControl.VerAlignment;
import com.syrovia.editor.label.control.TextControl.AutoReturnMode;

import java.util.ArrayList;

public class TextLayoutBlock {

    public static final boolean shrinkEnabled = false;
    /**
     * Passed as the break strategy to every StaticLayout built by buildStaticLayout.
     */
    public static final int breakStrategy = 1;
    /**
     * Char code 160 is the Unicode no-break space; it is inserted between characters as a
     * width-scalable spacer and stripped from wrapped line ends.
     */
    public static final char NON_BREAKING_SPACE = 160;

    /**
     * 文本的所有行
     */
    public final ArrayList<TextLine> lines = new ArrayList<>();

    /**
     * 文本的实际字体大小
     */
    public final float fontSize;

    /**
     * 文本的最大行宽
     */
    public final float maxLineWidth;

    /**
     * 整个文本的总行高
     */
    public final float totalHeight;

    /**
     * 文本整体的水平缩放系数
     */
    public final float scaleX;

    /**
     * 文本整体的垂直缩放系数
     */
    public final float scaleY;

    /**
     * 文本整体的垂直偏移量
     */
    public final float offsetY;

    /**
     * 文本的基线位置偏移量
     */
    public final float ascent;

    /**
     * 文本处理中所用的单行文本
     */
    public class TextLine {

        /**
         * 单行文本的文字方向
         */
        public TextDirectionHeuristic textDirection;

        /**
         * 单行文本的内容
         */
        public CharSequence text;

        /**
         * 单行文本占用的高度（含行间距）
         */
        public float extraSpacing;

        /**
         * 单行文本的宽度
         */
        public float width;

        /**
         * 单行文本的水平缩放系数
         */
        public float scaleX;

        /**
         * 单行文本的水平偏移量
         */
        public float offsetX;

        /**
         * Builds a blank line: text stays null so isBlank is true and width stays 0; the
         * constructor later overwrites extraSpacing with the measured line height.
         */
        public TextLine(float extraSpacing) {
            this.extraSpacing = extraSpacing;
        }

        /**
         * Width, scale and offset are filled in later by the constructor and fitToWidth; the
         * direction is null for an empty paragraph.
         */
        public TextLine(TextDirectionHeuristic textDirection, CharSequence text) {
            this.textDirection = textDirection;
            this.text = text;
        }

        /**
         * Resets and then sets the line's own scale and offset for a box of the given width, so
         * repeated calls give the same result. A line that fits is shifted for Center or Right and
         * left alone for Left; a wider line is squeezed with scaleX = width / this.width and no
         * offset. For example, a box of 100 and an 80-wide line give offsetX 10 centered and 20
         * right-aligned, while a 125-wide line gives scaleX 0.8. Other alignments, such as LaShen,
         * keep scale 1 and offset 0.
         */
        public void fitToWidth(float width, HorAlignment horAlignment) {
            scaleX = 1;
            offsetX = 0;
            // A zero-width line would divide by zero below, so it keeps the identity transform.
            if (this.width < 0.001f)
                return;
            switch (horAlignment) {
                case Left:
                    // The 0.001 tolerance stops rounding noise from squeezing a line that is
                    // exactly as wide as the box.
                    if (this.width < 0.001f + width)
                        return;
                    scaleX = width / this.width;
                    break;
                case Center:
                    if (this.width < 0.001f + width) {
                        offsetX = (width - this.width) / 2;
                        return;
                    }
                    scaleX = width / this.width;
                    break;
                case Right:
                    if (this.width < 0.001f + width) {
                        offsetX = width - this.width;
                        return;
                    }
                    scaleX = width / this.width;
                    break;
                // Stretch scales both ways, enlarging a short line as well as squeezing a long
                // one, unless the line already matches within 0.001.
                case Stretch:
                    if (Math.abs(this.width - width) < 0.001f)
                        return;
                    scaleX = width / this.width;
                    break;
                default:
                    break;
            }
        }

        /**
         * Blank lines are skipped when drawing but still advance by their extraSpacing.
         */
        public boolean isBlank() {
            return TextUtils.isEmpty(text);
        }

    }

    /**
     * 进行文本布局
     * @param textPaint 用于文本测量和布局的 TextPaint 对象
     * @param text 需要布局的文本
     * @param minTextSize 最小字体大小
     * @param textSpacing 字符间距
     * @param lineSpacing 行间距
     * @param autoReff 自动换行模式
     * @param horAlignment 水平对齐方式
     * @param verAlignment 垂直对齐方式
     * @param maxWidth 文本布局的最大宽度。如果不符合此宽度，会根据自动换行模式进行换行和缩放
     * @param maxHeight 文本布局的最大高度，超过此高度会在最小字体大小之上缩小字体
     */
    public TextLayoutBlock(Paint textPaint, String text, float minTextSize, float textSpacing,
                           float lineSpacing, AutoReturnMode autoReff,
                           HorAlignment horAlignment, VerAlignment verAlignment,
                           float maxWidth, float maxHeight) {
        // 参数有效性验证
        final TextPaint textPaint2 = new TextPaint(textPaint);
        // A null wrap mode or alignment falls back to no wrapping, left alignment and top
        // alignment.
        if (autoReff == null) {
            autoReff = AutoReturnMode.None;
        }
        if (horAlignment == null) {
            horAlignment = HorAlignment.Left;
        }
        if (verAlignment == null) {
            verAlignment = VerAlignment.Top;
        }
        // A limit counts as set only from 0.001 up to Float.MAX_VALUE; zero, negative, infinite
        // and NaN values mean unlimited or no spacing, since NaN fails both comparisons.
        final boolean isMinSizeValid = minTextSize >= 0.001f && minTextSize <= Float.MAX_VALUE;
        final boolean isWidthLimitValid = maxWidth >= 0.001f && maxWidth <= Float.MAX_VALUE;
        float textMaxWidth = isWidthLimitValid ? maxWidth : Float.MAX_VALUE;
        // StaticLayout needs an int width, so the limit is rounded up; with no limit the layout
        // width is Integer.MAX_VALUE and word wrapping never breaks a line.
        int textCeilMaxWidth = isWidthLimitValid ? (int)Math.ceil(maxWidth) : Integer.MAX_VALUE;
        final boolean isHeightLimitValid = maxHeight >= 0.001f && maxHeight <= Float.MAX_VALUE;
        if (!isHeightLimitValid)
            maxHeight = Float.MAX_VALUE;
        final boolean isSpacingValid = textSpacing >= 0.001f && textSpacing <= Float.MAX_VALUE;
        if (!isSpacingValid)
            textSpacing = 0.0f;
        final boolean isSpacingLimitValid = lineSpacing >= 0.001f && lineSpacing <= Float.MAX_VALUE;
        if (!isSpacingLimitValid)
            lineSpacing = 0.0f;
        final String[] texts = splitLines(text);
        final TextDirectionHeuristic[] textDirections = new TextDirectionHeuristic[texts.length];
        // Each paragraph's direction comes once from its first strong character and is reused for
        // every font size tried.
        for (int i = textDirections.length - 1; i >= 0; --i) {
            final String text2 = texts[i];
            if (TextUtils.isEmpty(text2))
                continue;
            textDirections[i] = TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(text2, 0, text2.length()) ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
        }
        float curTextSize = textPaint2.getTextSize();
        Paint.FontMetrics fm;
        float charSpacing;
        float maxLineWidth;
        float totalHeight;
        // Each pass lays out all lines at the paint's current size, then either stops or lowers
        // the size and clears the lines for the next pass.
        while (true) {
            // 测量当前字体下的行高和不换行空格的宽度
            fm = textPaint2.getFontMetrics();
            float lineHeight = lineHeight(textPaint2);
            // One no-break space is the spacing unit: a spacer scaled by textSpacing / charSpacing
            // is textSpacing wide, e.g. 4 / 5 gives scale 0.8.
            charSpacing = textPaint2.measureText(new char[] { NON_BREAKING_SPACE }, 0, 1);

            // 设计文本在布局之前的内容，即分割后的文本
            final CharSequence[] lines = isSpacingValid && AutoReturnMode.Char != autoReff ? justifyAll(texts, textSpacing/charSpacing) : texts;

            // 根据自动换行模式进行文本布局
            if (HorAlignment.LaShen.equals(horAlignment) || VerAlignment.LaShen.equals(verAlignment)) {
                for (int j = 0; j < lines.length; ++j) {
                    this.lines.add(new TextLine(textDirections[j], lines[j]));
                }
            } else {
                switch (autoReff) {
                    case None:
                        //不换行
                        for (int j = 0; j < lines.length; ++j) {
                            this.lines.add(new TextLine(textDirections[j], lines[j]));
                        }
                        break;
                    case Word:
                        //按照单词换行
                        {
                            for (int j = 0; j < lines.length; ++j) {
                                final CharSequence line = lines[j];
                                // An empty paragraph still takes one line of height.
                                if (TextUtils.isEmpty(line)) {
                                    this.lines.add(new TextLine(lineHeight));
                                    continue;
                                }
                                final int len = line.length();
                                int k = 0;
                                while (k < len) {
                                    // 构建单个段落的StaticLayout
                                    final StaticLayout staticLayout = buildStaticLayout(line, k, len, textPaint2, textCeilMaxWidth, textDirections[j]);
                                    int lineCount = staticLayout.getLineCount();
                                    if (lineCount <= 0) {
                                        this.lines.add(new TextLine(lineHeight));
                                        break;
                                    } else {
                                        for (int l = 0; l < lineCount; ++l) {
                                            final int hor_start = staticLayout.getLineStart(l);
                                            final int hor_end = staticLayout.getLineEnd(l);
                                            // The visible end leaves out trailing whitespace that
                                            // StaticLayout lets hang past the width; that
                                            // whitespace is measured here one character at a time.
                                            int max_char = staticLayout.getLineVisibleEnd(l);
                                            k = max_char;
                                            // Trailing spaces stay on the line only while they
                                            // fit. With a limit of 100, 90 of visible text and
                                            // three 4-wide spaces, two fit (98) and the third
                                            // would make 102, so the line ends after two spaces.
                                            if (max_char < hor_end && isWidthLimitValid) {
                                                float lw = Layout.getDesiredWidth(line, hor_start, max_char, textPaint2);
                                                while (max_char < hor_end) {
                                                    lw += Layout.getDesiredWidth(line, max_char, max_char + 1, textPaint2);
                                                    if (lw > textMaxWidth) {
                                                        break;
                                                    }
                                                    ++max_char;
                                                }
                                                if (max_char < hor_end) {
                                                    // 行尾空白超出宽度，从截断处重新布局
                                                    this.lines.add(new TextLine(textDirections[j], line.subSequence(hor_start, max_char)));
                                                    k = max_char;
                                                    // Leaving the for loop drops this layout's remaining
                                                    // lines, because the text after the cut may wrap
                                                    // differently once it is laid out again.
                                                    break;
                                                }
                                                this.lines.add(new TextLine(textDirections[j], line.subSequence(hor_start, hor_end)));
                                            } else {
                                                this.lines.add(new TextLine(textDirections[j], line.subSequence(hor_start, hor_end)));
                                            }
                                            k = hor_end;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case Char:
                        //按照字符换行
                        {
                            // One-element buffer that breakText fills with the measured width of
                            // the characters it accepts.
                            float[] chars = new float[1];
                            for (int j = 0; j < lines.length; ++j) {
                                final CharSequence line = lines[j];
                                if (TextUtils.isEmpty(line)) {
                                    this.lines.add(new TextLine(lineHeight));
                                    continue;
                                }
                                final int len = line.length();
                                int k = 0;
                                while (k < len) {
                                    float breakWidth = textMaxWidth;
                                    int n = textPaint2.breakText(line, k, len, true, breakWidth, chars);
                                    if (n <= 0) {
                                        // A single character wider than the limit is still taken
                                        // alone, so k always advances and the loop ends.
                                        n = 1;
                                    } else if (isWidthLimitValid && isSpacingValid) {
                                        // 加上字符间距后超出宽度时，逐步减小可用宽度
                                        while (n > 0 && chars[0] + (n - 1) * textSpacing > textMaxWidth) {
                                            breakWidth = Math.min(breakWidth, chars[0]) - Math.max(charSpacing / 2, 1);
                                            n = textPaint2.breakText(line, k, len, true, breakWidth, chars);
                                        }
                                        if (n <= 0) {
                                            n = 1;
                                        }
                                    }
                                    CharSequence subLine = line.subSequence(k, k + n);
                                    // Spacers are added only after the chunk is fixed, so none
                                    // lands at a chunk's start or end.
                                    if (isSpacingValid)
                                        subLine = justifyChars(subLine, textSpacing / charSpacing);
                                    this.lines.add(new TextLine(textDirections[j], subLine));
                                    k += n;
                                }
                            }
                        }
                        break;
                }
            }

            // 设置行高，去除首尾的不换行空格并测量行宽
            for (final TextLine line : this.lines) {
                // Every line gets one plain line height here; line spacing and stretch gaps are
                // added on top later.
                line.extraSpacing = lineHeight;
                if (!line.isBlank()) {
                    // Plain String lines are left as they are; other lines may carry spacers, and
                    // one at either end of a wrapped line would add width and shift alignment.
                    if (!((line.text) instanceof String)) {
                        final int len = line.text.length();
                        if (line.text.charAt(0) == NON_BREAKING_SPACE) {
                            if (len >= 2 && line.text.charAt(len - 1) == NON_BREAKING_SPACE) {
                                line.text = line.text.subSequence(1, len - 1);
                            } else {
                                line.text = line.text.subSequence(1, len);
                            }
                        } else if (line.text.charAt(len - 1) == NON_BREAKING_SPACE) {
                            line.text = line.text.subSequence(0, len - 1);
                        }
                        // A line of one character or less needs no spacer spans, so it becomes a
                        // String and is drawn with drawText instead of a StaticLayout.
                        if (line.text.length() <= 1) {
                            line.text = line.text.toString();
                        }
                    }
                    // getDesiredWidth honors each spacer's ScaleXSpan, so the width includes
                    // character spacing.
                    line.width = Layout.getDesiredWidth(line.text, textPaint2);
                }
            }

            maxLineWidth = 0.0f;
            for (final TextLine line : this.lines) {
                if (maxLineWidth < line.width) {
                    maxLineWidth = line.width;
                }
            }
            // For example, 3 lines of height 20 with line spacing 6 give 60 + 2 * 6 = 72; the
            // spacing goes into every line's extraSpacing except the last.
            totalHeight = lineHeight * this.lines.size();
            if (isSpacingLimitValid && this.lines.size() > 1) {
                totalHeight += (this.lines.size() - 1) * lineSpacing;
                for (int i = this.lines.size() - 2; i >= 0; --i) {
                    this.lines.get(i).extraSpacing += lineSpacing;
                }
            }
            // Stop when the block fits, when there is no minimum size or height limit, or when
            // LaShen scaling will fit it instead.
            if (!isMinSizeValid || !isHeightLimitValid || totalHeight - 0.001f <= maxHeight || HorAlignment.LaShen.equals(horAlignment) || VerAlignment.LaShen.equals(verAlignment)) {
                break;
            }
            // 超出最大高度时缩小字体，但不小于最小字体大小
            if (curTextSize > textPaint2.getTextSize()) {
                curTextSize = textPaint2.getTextSize();
            }
            // At the minimum size, this pass's overflowing lines are kept, and the block scale
            // below squeezes them.
            if (curTextSize - 0.001f <= minTextSize) {
                break;
            }
            // Shrinks by 5% per pass but never below the minimum, e.g. 20, 19, 18.05 down to 12.
            curTextSize = Math.max(curTextSize * 0.95f, minTextSize);
            textPaint2.setTextSize(curTextSize);
            this.lines.clear();
        }

        this.fontSize = textPaint2.getTextSize();
        this.maxLineWidth = maxLineWidth;
        this.totalHeight = totalHeight;

        // LaShen maps the widest line onto the box width, an overflowing block is squeezed, and
        // otherwise the scale is 1.
        if (HorAlignment.LaShen.equals(horAlignment) && isWidthLimitValid) {
            this.scaleX = textMaxWidth / this.maxLineWidth;
        } else if (!isWidthLimitValid) {
            this.scaleX = 1.0f;
            textMaxWidth = this.maxLineWidth;
        } else if (this.maxLineWidth > textMaxWidth) {
            this.scaleX = textMaxWidth / this.maxLineWidth;
            // Lines are then aligned within the widest line in unscaled units: a limit of 100 and
            // a 125-wide line give scaleX 0.8 and alignment within 125, which the canvas scale
            // brings back to 100.
            textMaxWidth = this.maxLineWidth;
        } else {
            this.scaleX = 1.0f;
        }
        if (VerAlignment.LaShen.equals(verAlignment) && isHeightLimitValid) {
            this.scaleY = maxHeight / this.totalHeight;
        } else if (!isHeightLimitValid) {
            this.scaleY = 1.0f;
            maxHeight = this.totalHeight;
        } else if (this.totalHeight > maxHeight) {
            this.scaleY = maxHeight / this.totalHeight;
            // With the box set to the block height there is no spare room, so offsetY stays 0 for
            // an overflowing block.
            maxHeight = this.totalHeight;
        } else {
            this.scaleY = 1.0f;
        }
        if (isWidthLimitValid) {
            switch (horAlignment) {
                case Left:
                case Center:
                case Right:
                // fitToWidth leaves LaShen lines at scale 1 and offset 0, since the block scale
                // already fills the width.
                case LaShen: {
                    for (final TextLine line : this.lines) {
                        line.fitToWidth(textMaxWidth, horAlignment);
                    }
                    break;
                }
                case Stretch: // 两端对齐，伸展
                    int charCount = 0;
                    for (final TextLine line : this.lines) {
                        charCount = StringUtils.getCharCount(line.text);
                        // The count is turned into a gap count, one less for plain text and half
                        // for spanned text, which already has spacers between characters; a line
                        // with one character or fewer is centered instead.
                        if (charCount > 1) {
                            if (!(line.text instanceof SpannableString))
                                charCount--;
                            else
                                charCount /= 2;
                            // Free width is shared among the gaps; a 200 box, a 170 line and 5
                            // gaps give 6 extra per gap. If the rebuilt line is too wide, the
                            // extra drops by 0.5; justifyChars drops old spacers, so spacing is
                            // replaced rather than added, and the Stretch fit corrects whatever is
                            // left.
                            float offX = (textMaxWidth - line.width) / charCount;
                            while (offX > 0.0f) {
                                line.text = justifyChars(line.text, (textSpacing + offX) / charSpacing);
                                line.width = Layout.getDesiredWidth(line.text, textPaint2);
                                if (line.width <= textMaxWidth)
                                    break;
                                else
                                    offX -= 0.5f;
                            }
                            line.fitToWidth(textMaxWidth, HorAlignment.Stretch);
                        } else {
                            line.fitToWidth(textMaxWidth, HorAlignment.Center);
                        }
                    }
                    break;
            }
        }
        float offsetY = 0.0f;
        // Vertical placement applies only when the box is taller than the block; Top keeps offset
        // 0.
        if (isHeightLimitValid && maxHeight > this.totalHeight) {
            switch (verAlignment) {
                case Top:
                    offsetY = 0.0f;
                    break;
                case Center:
                    offsetY = (maxHeight - this.totalHeight) / 2.0f;
                    break;
                case Bottom:
                    offsetY = maxHeight - this.totalHeight;
                    break;
                case Stretch:
                    // Stretch adds the spare height to the gaps: a 100 box, a 70 block and 4 lines
                    // give 10 more below each of the first three lines, while a single line is
                    // centered.
                    if (this.lines.size() <= 1) {
                        offsetY = (maxHeight - this.totalHeight) / 2.0f;
                        break;
                    }
                    final float sh = (maxHeight - this.totalHeight) / (this.lines.size() - 1);
                    for (int i = this.lines.size() - 2; i >= 0; --i) {
                        this.lines.get(i).extraSpacing += sh;
                    }
                    offsetY = 0.0f;
                    break;
            }
        }
        this.offsetY = offsetY;
        // fm comes from the final pass, so the ascent matches the stored font size; it is the
        // positive distance from a line's top to its baseline.
        this.ascent = -fm.ascent;
    }

    public void draw(final Canvas canvas, Paint paint) {
        drawAt(canvas, paint, 0.0f, 0.0f);
    }

    /**
     * Draws with the top-left at (x, y) using a paint copy, so the caller's paint is unchanged.
     * The canvas is translated, scaled by the block scale and shifted by offsetY in scaled units;
     * each line then advances y2 by its extraSpacing.
     */
    public void drawAt(final Canvas canvas, Paint paint, float x, float y) {
        if (isEmpty())
            return;
        final int saveCount = canvas.save();
        try {
            final TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextSize(this.fontSize);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.translate(x, y);
            canvas.scale(this.scaleX, this.scaleY);
            canvas.translate(0.0f, this.offsetY);
            float y2 = 0.0f;
            for (final TextLine line : this.lines) {
                if (!line.isBlank()) {
                    final int lineCount = canvas.save();
                    // Plain strings are drawn at their baseline, hence the added ascent; spanned
                    // lines need a StaticLayout to apply their spacer spans and are drawn from
                    // their top.
                    if (line.text instanceof String) {
                        // fitToWidth sets either a scale or an offset, not both, so scaling before
                        // the translate leaves the offset intact.
                        canvas.scale(line.scaleX, 1.0f);
                        canvas.translate(line.offsetX, y2 + this.ascent);
                        canvas.drawText(line.text.toString(), 0.0f, 0.0f, textPaint);
                    } else {
                        // Rounding the measured width up keeps the line from wrapping again.
                        final StaticLayout staticLayout = buildLayout(line.text, textPaint, (int)Math.ceil(line.width), line.textDirection);
                        canvas.scale(line.scaleX, 1.0f);
                        canvas.translate(line.offsetX, y2);
                        staticLayout.draw(canvas);
                    }
                    canvas.restoreToCount(lineCount);
                }
                y2 += line.extraSpacing;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            canvas.restoreToCount(saveCount);
        }
    }

    // 构建指定范围文本的StaticLayout
    @SuppressLint("WrongConstant")
    public static StaticLayout buildStaticLayout(final CharSequence source, final int start, final int end, final TextPaint paint, final int width, final TextDirectionHeuristic dir) {
        // Font padding is off, so line heights follow the paint's ascent and descent, as
        // lineHeight does.
        return StaticLayout.Builder.obtain(source, start, end, paint, width).setBreakStrategy(breakStrategy).setIncludePad(false).setTextDirection(dir).build();
    }

    // 构建单个段落的StaticLayout
    public static StaticLayout buildLayout(final CharSequence source, final TextPaint paint, final int width, final TextDirectionHeuristic dir) {
        return buildStaticLayout(source, 0, source.length(), paint, width, dir);
    }

    // 计算画笔当前字体大小下的行高
    public static float lineHeight(final Paint paint) {
        // The ascent is negative, so this is its size plus the descent, without leading; e.g.
        // ascent -18.5 and descent 5 give 23.5.
        final Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    // 测量文本宽度
    public static float measureWidth(final Paint paint, final String text) {
        // Null or empty text measures 0 without calling the paint.
        return TextUtils.isEmpty(text) ? 0.0f : paint.measureText(text);
    }

    // 计算可完整显示文本宽度
    public static float desiredWidth(final TextPaint paint, final String text) {
        return TextUtils.isEmpty(text) ? 0.0f : Layout.getDesiredWidth(text, paint);
    }

    // 拆分多行文本
    public static String[] splitLines(String text) {
        // Null or empty input gives one null line, which the constructor treats as a single blank
        // line.
        if (TextUtils.isEmpty(text))
            return new String[] { null };
        // 处理"\r\r\n"或者"\r\n"或者"\r"——转换成"\n"
        text = text.replace("\r\r\n", "\n").replace("\r\n", "\n").replace("\r", "\n");
        final boolean endWithEnter = text.endsWith("\n");
        // A trailing break gets a placeholder space so the split yields an element after it, which
        // is then reset to empty to stand for the last empty line.
        if (endWithEnter)
            text += " ";
        final String[] lines = StringUtils.split(text, "\n");
        if (lines == null)
            return new String[] { null };
        if (endWithEnter && lines.length > 0 && lines[lines.length - 1].equals(" ")) {
            lines[lines.length - 1] = "";
        }
        final String[] trimmedLines = new String[lines.length];
        for (int i = 0; i < lines.length; ++i) {
            trimmedLines[i] = StringUtils.trim(lines[i], ' ');
        }
        return trimmedLines;
    }

    // 在字符之间插入按比例缩放的不换行空格，实现字符间距
    public CharSequence justifyChars(CharSequence text, float scaleX) {
        // Null and texts of length 0 or 1 come back unchanged, so callers may get a String or
        // null.
        if (text != null && text.length() > 1) {
            final int len = text.length();
            final StringBuffer sb = new StringBuffer(len * 2);
            for (int i = 0; i < len; ++i) {
                // Existing spacers are dropped and one spacer goes before every kept character but
                // the first, so repeated calls replace the spacing; abc becomes a, spacer, b,
                // spacer, c.
                if (text.charAt(i) != NON_BREAKING_SPACE) {
                    if (sb.length() > 0) {
                        sb.append(NON_BREAKING_SPACE);
                    }
                    final char c1 = text.charAt(i);
                    sb.append(c1);
                    // A surrogate pair is copied whole so no spacer splits it.
                    if (Character.charCount(StringUtils.codePointAt(text, i)) > 1) {
                        ++i;
                        final char c2 = text.charAt(i);
                        sb.append(c2);
                    }
                }
            }
            final SpannableString spanText = new SpannableString(sb);
            text = spanText;
            for (int j = 0, len2 = sb.length(); j < len2; ++j) {
                if (sb.charAt(j) == NON_BREAKING_SPACE) {
                    // Each spacer becomes scaleX times the width of a normal no-break space.
                    spanText.setSpan(new ScaleXSpan(scaleX), j, j + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return text;
    }

    /**
     * Null paragraphs stay null in the new array.
     */
    public CharSequence[] justifyAll(final CharSequence[] text, final float scaleX) {
        final CharSequence[] textOut = new CharSequence[text.length];
        for (int i = 0; i < textOut.length; ++i) {
            textOut[i] = justifyChars(text[i], scaleX);
        }
        return textOut;
    }

    /**
     * A block whose lines are all blank draws nothing.
     */
    public boolean isEmpty() {
        for (final TextLine line : this.lines) {
            if (!line.isBlank())
                return false;
        }
        return true;
    }


    /** The height of one text line drawn with the paint. */
    public static float getLineHeight(android.graphics.Paint paint) {
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
