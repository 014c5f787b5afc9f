/*
 * Lays out a label string into a list of line segments and later draws them onto a canvas. The
 * constructor splits the text at line breaks and detects each line's direction. It can insert
 * stretched no-break spaces between characters and wrap lines with StaticLayout before measuring
 * them. When both a minimum size and a maximum height are given, it shrinks the text size in 5%
 * steps until the lines fit or the minimum is reached. It then fixes the overall scale factors,
 * per-line indent or scale, and a vertical start offset, which draw reads together with the shared
 * lines list.
 */
package text.layout;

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

import java.util.ArrayList;

/**
 * 标签文本排版。
 * <p>
 * 提供的功能如下：
 * <ul>
 * <li>支持行距调整；</li>
 * <li>同时设置了最小字号与最大高度时，放不下会逐步缩小字号；</li>
 * <li>超出最大宽度或者最大高度时，会进行缩放；</li>
 * <li>去除每行两边的不间断空格；</li>
 * <li>支持自动换行；</li>
 * <li>支持手动间距（拉伸空格）；</li>
 * <li>不支持文本颜色与背景颜色。</li>
 * </ul>
 */
public class ScalableTextLayout {
    /**
     * 调试开关。
     */
    public static final boolean DEBUG_FLAG = false;

    /**
     * The separator that spreadSpaces inserts and stretches with ScaleXSpan; it is also trimmed
     * from both ends of spread lines.
     */
    public static final char NO_BREAK_SPACE = '\u00A0';

    /**
     * StaticLayout 的换行策略。
     */
    public static final int DEFAULT_MODE = 1;

    // 计算出来的实际字号
    public final float fontSize;
    // 计算出来的基线，相对于行顶
    public final float baseline;
    // 计算出来的实际显示矩形
    public final float maxLineWidth;
    /**
     * Height of all lines plus line margins at the final font size, before scaleY is applied, so
     * it may exceed maxHeight.
     */
    public final float totalHeight;
    // 缩放因子，范围在 (0.0, 1.0]
    public final float scaleX;
    /**
     * Equals maxHeight / totalHeight when the content is taller than maxHeight, otherwise 1.
     */
    public final float scaleY;
    // y 轴开始偏移
    public final float startOffset;
    // 每行的内容或宽度等信息
    public final ArrayList<LineSegment> lines = new ArrayList<>();

    /**
     * 计算文字排版。
     *
     * @param paint        需要设置的文字属性，最重要是字体大小，用来测量文字尺寸
     * @param text         需要显示的文字
     * @param minTextSize  最小字号。不小于 0.001f 时才允许缩小字号
     * @param manualMargin 手动间距。指定此参数将会在字符之间插入对应宽度的空格
     * @param lineMargin   行间距。会在原来自然行高基础上，再加上一个间距
     * @param autoWrap     是否在宽度不够时进行换行
     * @param align        水平方向对齐参数：0 靠左，1 居中，2 靠右，3 两端对齐
     * @param vAlign       垂直方向对齐参数：0 靠上，1 居中，2 靠下，3 两端对齐
     * @param maxWidth     最大宽度。不小于 0.001f 时才起作用
     * @param maxHeight    最大高度。不小于 0.001f 时才起作用
     */
    public ScalableTextLayout(Paint paint, String text, //
                              final float minTextSize, final float manualMargin, final float lineMargin, final boolean autoWrap, final int align, final int vAlign, final float maxWidth, final float maxHeight) {
        // Work on a copy so that shrinking the text size below never changes the caller's Paint.
        TextPaint textPaint = new TextPaint(paint);
        // 是否设置最小字号、最大宽度、最大高度、手动间距
        boolean hasMinTextSize = minTextSize >= 0.001f && minTextSize <= Float.MAX_VALUE;
        // NaN, zero and negative values fail this test, so they count as not set.
        boolean hasMaxWidth = maxWidth >= 0.001f && maxWidth <= Float.MAX_VALUE;
        float layoutWidth = hasMaxWidth ? maxWidth : Float.MAX_VALUE;
        // StaticLayout takes an int width, so round up; for example 100.2 becomes 101, and the
        // float layoutWidth is still used for the overflow check during wrapping.
        int layoutWidthInt = hasMaxWidth ? (int) Math.ceil(maxWidth) : Integer.MAX_VALUE;
        boolean hasMaxHeight = maxHeight >= 0.001f && maxHeight <= Float.MAX_VALUE;
        float layoutHeight = hasMaxHeight ? maxHeight : Float.MAX_VALUE;

        // The manual margin and the line margin are likewise ignored below 0.001 and become 0.
        boolean hasManualMargin = manualMargin >= 0.001f && manualMargin <= Float.MAX_VALUE;
        float currManualMargin = hasManualMargin ? manualMargin : 0.0f;
        boolean hasLineMargin = lineMargin >= 0.001f && lineMargin <= Float.MAX_VALUE;
        float currLineMargin = hasLineMargin ? lineMargin : 0.0f;

        // 首先按换行符，分为多行逐行处理
        String[] textLines = splitLines(text);
        // Entries for empty source lines stay null.
        TextDirectionHeuristic[] lineDirects = new TextDirectionHeuristic[textLines.length];

        // The first strong character decides the direction; a line with none is treated as
        // left-to-right.
        for (int i = lineDirects.length - 1; i >= 0; --i) {
            CharSequence t = textLines[i];
            if (TextUtils.isEmpty(t)) {
                continue;
            }
            lineDirects[i] = TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(t, 0, t.length()) ? //
                    TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
        }

        // Tracks the size of the current attempt; each pass of the loop lays out all lines again
        // at this size.
        float textSize = textPaint.getTextSize();
        Paint.FontMetrics fontMetrics;
        float spaceWidth;
        float alignWidth;
        float _totalHeight;
        // Exits when shrinking is not enabled, when everything fits, or once the minimum size has
        // been reached.
        while (true) {
            fontMetrics = textPaint.getFontMetrics();
            float lineHeight = lineHeight(textPaint);
            // Converts the pixel margin into a ScaleXSpan factor; for example, a 6px margin with a
            // 3px no-break space gives a factor of 2. It is measured again each pass because it
            // depends on the size.
            spaceWidth = textPaint.measureText(new char[]{NO_BREAK_SPACE}, 0, 1);

            CharSequence[] lineTexts = textLines;
            // 可以进行缩放拉伸
            if (hasManualMargin) {
                // Respread on every pass from the original lines, because the factor changes with
                // the text size.
                lineTexts = spreadAll(textLines, currManualMargin / spaceWidth);
            }
            if (!autoWrap) {
                // 不自动换行
                for (int i = 0; i < lineTexts.length; ++i) {
                    // Without wrapping, each source line becomes exactly one segment, even when it
                    // is wider than maxWidth.
                    lines.add(new LineSegment(lineDirects[i], lineTexts[i]));
                }
            } else {
                for (int j = 0; j < lineTexts.length; ++j) {
                    CharSequence t = lineTexts[j];
                    if (TextUtils.isEmpty(t)) {
                        // 空行。添加新行记录
                        lines.add(new LineSegment(lineHeight));
                        continue;
                    }
                    int offset = 0, total = t.length();
                    // Each pass lays out the part of t that starts at offset; a line cut early
                    // below restarts the layout from that cut.
                    while (offset < total) {
                        // 还有文字，按文本宽度，设置满行
                        StaticLayout layout = buildLayout(t, offset, total, textPaint, layoutWidthInt, lineDirects[j]);
                        // 遍历每一行，把它放进列表中
                        int lineCount = layout.getLineCount();
                        if (lineCount <= 0) {
                            // 空行。添加新行记录
                            lines.add(new LineSegment(lineHeight));
                            break;
                        }
                        for (int lineNo = 0; lineNo < lineCount; ++lineNo) {
                            int start = layout.getLineStart(lineNo);
                            int end = layout.getLineEnd(lineNo);
                            // The visible end leaves out trailing characters that Layout treats as
                            // invisible; these may still push the line past the maximum width.
                            offset = layout.getLineVisibleEnd(lineNo);
                            // Starting from the width of the visible part, add the trailing
                            // characters one at a time until one would exceed layoutWidth.
                            if (offset < end && hasMaxWidth) {
                                // 行尾有不可见字符时，把超过宽度的字符换到下一行
                                float desiredWidth = Layout.getDesiredWidth(t, start, offset, textPaint);
                                for (; offset < end; ++offset) {
                                    desiredWidth += Layout.getDesiredWidth(t, offset, offset + 1, textPaint);
                                    if (desiredWidth > layoutWidth) {
                                        break;
                                    }
                                }
                                // Cut before the overflowing character and leave the line loop, so
                                // the while loop lays out the rest of t again from offset.
                                if (offset < end) {
                                    // 在超出范围的字符前面切分开行，剩余部分重新排版
                                    lines.add(new LineSegment(lineDirects[j], t.subSequence(start, offset)));
                                    break;
                                }
                            }
                            // 使用该行的所有字符
                            lines.add(new LineSegment(lineDirects[j], t.subSequence(start, end)));
                            // Move to the end of this line so the while loop ends after the last
                            // one.
                            offset = end;
                        }
                    }
                }
            }
            // 计算每一行的宽度，查找所有行的最大宽度
            for (LineSegment line : lines) {
                // Every segment, blank ones included, starts with the plain line height; margins
                // are added afterwards.
                line.spacing = lineHeight;
                if (line.isBlank()) {
                    continue;
                }
                CharSequence t = line.text;
                // Only text produced by spreadSpaces is not a String, so only those lines can
                // start or end with an inserted separator.
                if (!(t instanceof String)) {
                    // 只有样式字符串，才需要注意两边的空格
                    int textLen = t.length();
                    // For example, a wrapped line "A␣B␣" becomes "A␣B", and "␣C" becomes "C".
                    if (line.text.charAt(0) == NO_BREAK_SPACE) {
                        // 去除前面的不间断空格
                        if (textLen >= 2 && line.text.charAt(textLen - 1) == NO_BREAK_SPACE) {
                            // 同时去除后面的
                            line.text = line.text.subSequence(1, textLen - 1);
                        } else {
                            line.text = line.text.subSequence(1, textLen);
                        }
                    } else if (line.text.charAt(textLen - 1) == NO_BREAK_SPACE) {
                        // 去除后面的不间断空格
                        line.text = line.text.subSequence(0, textLen - 1);
                    }
                    // A single remaining character is turned back into a plain String, which draw
                    // then renders with drawText.
                    if (line.text.length() <= 1) {
                        // 只有一个字，那就不要样式化文本了
                        line.text = line.text.toString();
                    }
                }

                // Measured with the spans applied, so stretched separators count toward the width.
                line.width = Layout.getDesiredWidth(line.text, textPaint);
            }
            alignWidth = 0;
            for (LineSegment line : lines) {
                if (alignWidth < line.width) {
                    alignWidth = line.width;
                }
            }
            // For example, 3 lines of 20px with a 4px margin give 60 + 2 × 4 = 68.
            _totalHeight = lineHeight * lines.size();
            if (hasLineMargin && lines.size() > 1) {
                _totalHeight += currLineMargin * (lines.size() - 1);
                // The last line gets no margin, because no line follows it.
                for (int i = lines.size() - 2; i >= 0; --i) {
                    LineSegment line = lines.get(i);
                    line.spacing += currLineMargin;
                }
            }
            // 不需要缩小字号，或者已经放得下时，结束计算
            if (!hasMinTextSize || !hasMaxHeight || //
                    (autoWrap ? _totalHeight - 0.001f <= layoutHeight : alignWidth - 0.001f <= layoutWidth && _totalHeight - 0.001f <= layoutHeight)) {
                break;
            }
            // Keeps textSize no larger than the paint's actual size before it is reduced.
            if (textSize > textPaint.getTextSize()) {
                textSize = textPaint.getTextSize();
            }
            // 已经是最小字号时，不再缩小，放不下的部分由缩放处理
            if (textSize - 0.001f <= minTextSize) {
                break;
            }
            textSize = Math.max(textSize * 0.95f, minTextSize);
            textPaint.setTextSize(textSize);
            // The next pass starts with an empty list.
            lines.clear();
        }
        fontSize = textPaint.getTextSize();
        // 统计最终确定的实际宽度与高度
        maxLineWidth = alignWidth;
        totalHeight = _totalHeight;
        // 设置水平方向的缩放因子；alignWidth 此后作为对齐宽度
        if (!hasMaxWidth) {
            scaleX = 1.0f;
        } else if (maxLineWidth <= layoutWidth) {
            scaleX = 1.0f;
            alignWidth = layoutWidth;
        } else {
            scaleX = layoutWidth / maxLineWidth;
        }
        // 设置垂直方向的缩放因子
        if (!hasMaxHeight) {
            scaleY = 1.0f;
            layoutHeight = totalHeight;
        } else if (totalHeight <= layoutHeight) {
            scaleY = 1.0f;
        } else {
            scaleY = layoutHeight / totalHeight;
            layoutHeight = totalHeight;
        }
        // 再调整到适当高度后，再处理对齐
        if (!hasMaxWidth) {
            // 没有最大宽度，就不牵涉到对齐
        } else if (align == 0 || //
                align == 1 || //
                align == 2) {
            // 依次对每一行进行对齐处理
            for (LineSegment line : lines) {
                // Sets each line's indent, or its extra horizontal scale, within alignWidth.
                line.applyAlign(alignWidth, align);
            }
        } else if (align == 3) {
            // 两端对齐
            for (LineSegment line : lines) {
                int spaceCount = StringUtils.countChars(line.text);
                if (spaceCount <= 1) {
                    // 只有一个字，没有办法拉伸，那就居中吧
                    line.applyAlign(alignWidth, 1);
                    continue;
                }
                // 按字符间隙数目均分需要拉伸的宽度
                float w = (alignWidth - line.width) / (line.text instanceof SpannableString ? spaceCount / 2 : spaceCount - 1);
                // Respread with a wider separator, and if the line then exceeds alignWidth, reduce
                // the extra by 0.5px and try again; a w of zero or less leaves the line as it is.
                while (w > 0) {
                    // For example, a 0px margin plus 6px of extra with a 3px space gives a factor
                    // of 2; this turns a plain String line into spread text.
                    line.text = spreadSpaces(line.text, (currManualMargin + w) / spaceWidth);
                    line.width = Layout.getDesiredWidth(line.text, textPaint);
                    if (line.width <= alignWidth) {
                        break;
                    }
                    // 宽度超出，就要减少拉伸的像素值
                    w -= 0.5f;
                }
                // A width that is still not exact is corrected by scaling, which may stretch the
                // line (scale > 1) as well as shrink it.
                line.applyAlign(alignWidth, 3);
            }
        }
        // 再确定垂直方向的开始偏移
        if (!hasMaxHeight) {
            startOffset = 0;
        } else if (totalHeight > layoutHeight) {
            startOffset = 0;
        } else if (vAlign == 0) {
            startOffset = 0;
        } else if (vAlign == 2) {
            // For example, a height of 100 with content of 68 gives 32 for the bottom and 16 for
            // the middle.
            startOffset = layoutHeight - totalHeight;
        } else if (vAlign == 1) {
            startOffset = (layoutHeight - totalHeight) / 2;
        } else if (vAlign == 3) {
            if (lines.size() <= 1) {
                // 就一行，那就居中吧
                startOffset = (layoutHeight - totalHeight) / 2;
            } else {
                // 多行就均分高度吧
                float w = (layoutHeight - totalHeight) / (lines.size() - 1);
                for (int i = lines.size() - 2; i >= 0; --i) {
                    LineSegment line = lines.get(i);
                    line.spacing += w;
                }
                startOffset = 0;
            }
        } else {
            startOffset = 0;
        }
        // The ascent is negative, so this is the distance from the top of a line down to its
        // baseline, taken from the metrics of the final pass.
        baseline = -fontMetrics.ascent;
    }

    @SuppressLint("WrongConstant")
    public static StaticLayout buildLayout(CharSequence t, final int start, final int end, TextPaint textPaint, final int layoutWidth, TextDirectionHeuristic textDirection) {
        // Built without extra top or bottom padding and with the line's own direction; line
        // offsets index into t.
        return StaticLayout.Builder.obtain(t, start, end, textPaint, layoutWidth).setBreakStrategy(DEFAULT_MODE).setIncludePad(false).setTextDirection(textDirection).build();
    }

    /**
     * draw uses this with the ceiled line width so that the measured line is not wrapped again.
     */
    public static StaticLayout buildFullLayout(CharSequence t, TextPaint textPaint, final int layoutWidth, TextDirectionHeuristic textDirection) {
        return buildLayout(t, 0, t.length(), textPaint, layoutWidth, textDirection);
    }

    /**
     * Excludes the font's extra leading, so lines sit directly one below the next.
     */
    public static float lineHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (fontMetrics.descent - fontMetrics.ascent);
    }

    /**
     * Returns 0 for null or empty text; plain measureText, unlike desiredWidth below, which goes
     * through Layout.
     */
    public static float measureWidth(Paint paint, String t) {
        if (TextUtils.isEmpty(t)) {
            return 0;
        }
        return paint.measureText(t);
    }

    public static float desiredWidth(TextPaint paint, String t) {
        if (TextUtils.isEmpty(t)) {
            return 0;
        }
        return Layout.getDesiredWidth(t, paint);
    }

    /**
     * Null or empty text yields a single null entry, which the constructor turns into one blank
     * line.
     */
    public static String[] splitLines(String text) {
        if (TextUtils.isEmpty(text)) {
            return new String[]{null};
        }
        // "\r\r\n" is replaced first so that it becomes one break, not two.
        text = text.replace("\r\r\n", "\n").replace("\r\n", "\n").replace("\r", "\n");
        // 文字内容最后有换行符时，需要保留最后的空行
        boolean isEmptyLine = text.endsWith("\n");
        // The placeholder makes sure a token exists after the final line break, so a trailing
        // blank line is kept.
        if (isEmptyLine) {
            // 追加一个空格占位
            text += " ";
        }
        String[] splits = StringUtils.split(text, "\n");
        // A null result from the split is treated as empty text.
        if (splits == null) {
            return new String[]{null};
        }
        if (isEmptyLine && splits.length > 0 && splits[splits.length - 1].equals(" ")) {
            // 恢复为空行
            splits[splits.length - 1] = "";
        }
        return splits;
    }

    /**
     * 把文本内容绘制到画布上。
     *
     * @param canvas 绘制的画布
     * @param paint  绘制用的画笔
     */
    public void draw(Canvas canvas, Paint paint) {
        // Draws at the canvas origin.
        draw(canvas, paint, 0, 0);
    }

    /**
     * 把文本内容绘制到画布上。
     *
     * @param canvas 绘制的画布
     * @param paint  绘制用的画笔
     * @param x      位移偏移
     * @param y      位移偏移
     */
    public void draw(Canvas canvas, Paint paint, float x, float y) {
        // 如果没有文字内容，就不用绘制了
        if (allBlank()) {
            // Nothing to draw when every segment is blank or none exist.
            return;
        }
        // 保存画布设置，准备进行绘制
        int saveCount = canvas.save();
        try {
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setAntiAlias(true);
            // Uses the size the constructor settled on, not the size of the passed paint.
            textPaint.setTextSize(fontSize);
            textPaint.setStyle(Paint.Style.FILL);
            // 缩放画布
            canvas.scale(scaleX, scaleY, 0, 0);
            // 根据文本内容进行绘制；x、y 换算到缩放后的画布，缩进与行距已是排版单位
            x /= scaleX;
            // startOffset and the line spacing are in layout units, so they are added after the
            // division by scaleY.
            y = y / scaleY + startOffset;
            for (LineSegment line : lines) {
                if (!line.isBlank()) {
                    CharSequence t = line.text;
                    if (t instanceof String) {
                        // 纯文本直接绘制出来
                        if (line.scaled) {
                            // Scale only this line horizontally, divide x by the scale so it lands
                            // at the same place, then undo the scale.
                            canvas.scale(line.scale, 1, 0, 0);
                            canvas.drawText(line.text.toString(), (x + line.indent) / line.scale, y + baseline, textPaint);
                            canvas.scale(1 / line.scale, 1, 0, 0);
                        } else {
                            canvas.drawText(line.text.toString(), x + line.indent, y + baseline, textPaint);
                        }
                    } else {
                        // Move to the top left of the line, because StaticLayout draws from its
                        // own origin and positions the baseline itself.
                        float dx = x + line.indent;
                        canvas.translate(dx, y);
                        // Rounded up so the layout never wraps a line that measured exactly.
                        int width = (int) Math.ceil(line.width);
                        if (line.scaled) {
                            canvas.scale(line.scale, 1, 0, 0);
                            buildFullLayout(line.text, textPaint, width, line.direction).draw(canvas);
                            canvas.scale(1 / line.scale, 1, 0, 0);
                        } else {
                            buildFullLayout(line.text, textPaint, width, line.direction).draw(canvas);
                        }
                        canvas.translate(-dx, -y);
                    }
                }
                // Advances for blank lines too, so empty lines keep their height.
                y += line.spacing;
            }
        } catch (Exception e) {
            // Drawing errors are printed and not passed on; the canvas is still restored.
            e.printStackTrace();
        } finally {
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Drops existing no-break spaces and puts one between each remaining character, keeping
     * surrogate pairs together, then scales every separator by the factor space. For example, "AB"
     * with factor 2 gives "A␣B" with the separator twice as wide. Text of length 0 or 1, or null,
     * is returned unchanged.
     */
    public CharSequence spreadSpaces(final CharSequence str, float space) {
        // 去掉原有的不间断空格，在每个字符之间插入一个不间断空格
        if (str != null && str.length() > 1) {
            final int len = str.length();
            StringBuffer sb = new StringBuffer(len * 2);
            for (int i = 0; i < len; ++i) {
                if (str.charAt(i) == NO_BREAK_SPACE) {
                    // 当前是空格，不处理
                    continue;
                }
                if (sb.length() > 0) {
                    // 追加一个空格
                    sb.append(NO_BREAK_SPACE);
                }
                // 追加一个非空格字符
                sb.append(str.charAt(i));
                // A character count above 1 means the code point is a surrogate pair, so its low
                // half is copied too and skipped.
                if (Character.charCount(StringUtils.codePointAt(str, i)) <= 1) {
                    continue;
                }
                // 当前是代理对，额外多记录一个
                sb.append(str.charAt(++i));
            }
            // 把插入的空格横向拉伸到指定比例
            SpannableString spanStr = new SpannableString(sb);
            for (int i = 0, count = sb.length(); i < count; ++i) {
                if (sb.charAt(i) == NO_BREAK_SPACE) {
                    // Each separator gets its own span covering just that one char.
                    spanStr.setSpan(new ScaleXSpan(space), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            return spanStr;
        }
        return str;
    }

    /**
     * Each element goes through spreadSpaces, so null or single-character lines come back
     * unchanged.
     */
    public CharSequence[] spreadAll(final CharSequence[] str, final float space) {
        final int lines = str.length;
        final CharSequence[] result = new CharSequence[lines];
        for (int i = 0; i < lines; ++i) {
            result[i] = spreadSpaces(str[i], space);
        }
        return result;
    }

    /**
     * Also true when the list is empty.
     */
    public boolean allBlank() {
        for (LineSegment line : lines) {
            if (line.isBlank()) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * One laid-out line: its text, direction, vertical advance and horizontal placement.
     */
    public class LineSegment {
        public CharSequence text;                      // 当前行显示的文字
        public TextDirectionHeuristic direction;       // 当前行文本的显示方向
        public float spacing;                          // 当前行的间距

        public float width;                            // 当前行文字的自然宽度
        public float indent;                           // 缩进值

        public boolean scaled;                         // 是否已缩放
        public float scale;                            // 缩放比例

        /**
         * Direction is null for a line built from an empty source line.
         */
        public LineSegment(TextDirectionHeuristic direction, CharSequence text) {
            this.direction = direction;
            this.text = text;
        }

        /**
         * A blank line with null text that only advances by spacing.
         */
        public LineSegment(float spacing) {
            this.spacing = spacing;
        }

        /**
         * Resets indent and scaled first, so it can be called again safely. A line that fits is
         * indented, for example width 50 in 80 gives 15 centered and 30 right-aligned. A line that
         * is too wide is scaled to fit at indent 0. An unknown align value leaves the line
         * unindented and unscaled.
         */
        public void applyAlign(float layoutWidth, int align) {
            indent = 0;
            scaled = false;
            if (width < 0.001f) {
                // 空内容，缩进或者缩放都没有意义
                return;
            }
            // 再根据对齐参数调整
            switch (align) {
                case 0: {
                    // 靠左
                    if (width < layoutWidth + 0.001f) {
                        indent = 0;
                    } else {
                        scale = layoutWidth / width;
                        scaled = true;
                    }
                    break;
                }
                case 1: {
                    // 居中
                    if (width < layoutWidth + 0.001f) {
                        indent = (layoutWidth - width) / 2;
                    } else {
                        scale = layoutWidth / width;
                        scaled = true;
                    }
                    break;
                }
                case 2: {
                    // 靠右
                    if (width < layoutWidth + 0.001f) {
                        indent = layoutWidth - width;
                    } else {
                        scale = layoutWidth / width;
                        scaled = true;
                    }
                    break;
                }
                case 3: {
                    // 两端对齐
                    if (Math.abs(width - layoutWidth) < 0.001f) {
                        indent = 0;
                    } else {
                        scale = layoutWidth / width;
                        scaled = true;
                    }
                    break;
                }
            }
        }

        /**
         * True for null or empty text.
         */
        public boolean isBlank() {
            return TextUtils.isEmpty(text);
        }
    }
}
