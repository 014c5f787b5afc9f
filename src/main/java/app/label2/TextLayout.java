/*
 * Lays out text vertically, one character at a time, into columns that stack top to bottom and
 * advance left to right, then draws those characters onto a Canvas with scaling, alignment, italic
 * widening and hand-drawn vertical decorations. layoutText stores its result in the static lines
 * list, and drawLayout calls it first and then reads that list, so lines is state shared between
 * the two. Each TextSegment records one character and its unscaled column offset x and down-column
 * offset y, both measured in the square fontSize grid.
 */
package app.label2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.control.LabelControl.HorAlignment;
import com.syrovia.editor.label.control.LabelControl.VerAlignment;
import com.syrovia.editor.label.control.TextControl.AutoReturnMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextLayout {

    // 最近一次 layoutText 的结果，每个子列表为一列字符
    public static List<List<TextSegment>> lines = null;

    /**
     * Centres the font's full top-to-bottom box inside height. fm.top is negative, so subtracting
     * it moves the baseline down from the box top, and x is used unchanged because the alignment
     * is LEFT.
     */
    public static void drawTextLine(Canvas canvas, String name, float left, float top, float width, float height, Paint paint) {
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = left;
        float y = top + (height - (fm.bottom - fm.top)) * 0.5f - fm.top;
        canvas.drawText(name, x, y, paint);
    }

    public static class TextSegment {
        public String text;
        public double x;
        public double y;

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public String getText() {
            return text;
        }


        public void setX(double x) {
            this.x = x;
        }

        public void setY(double y) {
            this.y = y;
        }

        public void setText(String text) {
            this.text = text;
        }
    } // end class TextSegment

    /**
     * Only height is passed to layoutText, so wrapping depends on height alone and width only
     * drives scaling, alignment and stretch spacing below.
     */
    public static void drawLayout(String text, int width, int height,
                                  int fontSize, HorAlignment horAlignment, VerAlignment verAlignment, int letterStyle,
                                  float letterSpace, float lineSpace, AutoReturnMode autoReturnMode, Paint paint, Canvas canvas) {


        layoutText(text, height, fontSize, horAlignment, verAlignment, letterSpace, lineSpace, autoReturnMode);
        if (lines == null) {
            return;
        }
        // Decorations are drawn by hand as vertical strokes further down, so the Paint's own
        // horizontal underline and strike are switched off here.
        paint.setUnderlineText(false);
        paint.setStrikeThruText(false);
        double tContentWidth = 0;
        double tContentHeight = 0;
        // Content extent is the far edge of the furthest cell, for example the last segment at y
        // 66 with fontSize 20 gives a height of 86.
        for (List<TextSegment> line : lines) {
            for (TextSegment segment : line) {
                tContentWidth = Math.max(tContentWidth, segment.getX() + fontSize);
                tContentHeight = Math.max(tContentHeight, segment.getY() + fontSize);
            }
        }

        // ---- 再根据文本布局设置和对齐设置确定当前文本的缩放倍率 ----
        double widthScale = (tContentWidth > width || horAlignment == HorAlignment.LaShen) ? width
                / tContentWidth
                : 1.0f; // 横向缩放倍数
        // Both scales shrink the content to fit when it overflows, and LaShen also stretches it to
        // fill. When neither applies the scale stays at 1.
        double heightScale = (tContentHeight > height || verAlignment == VerAlignment.LaShen)
                ? height / tContentHeight
                : 1.0f;  // 竖向缩放倍数
        double leftOffset = (horAlignment == HorAlignment.Center)
                ? Math.max((width - tContentWidth) * 0.5f, 0.0f)
                : (horAlignment == HorAlignment.Right) ? Math.max(width - tContentWidth, 0.0f) : 0.0f;
        // rightOffset is the vertical offset, splitting the spare height for Center or taking all
        // of it for Bottom, and it is clamped at 0 when the content overflows.
        double rightOffset = (verAlignment == VerAlignment.Center)
                ? Math.max((height - tContentHeight) * 0.5f, 0.0f)
                : (verAlignment == VerAlignment.Bottom) ? Math.max(height - tContentHeight, 0.0f) : 0.0f;

        // ---- 检查是否是斜体 ----
        double linePadding = 0.00f;
        // Bit 2 of letterStyle widens each glyph cell by half of sin(15 degrees) times fontSize,
        // about 0.13 times fontSize.
        double italicOffset = (letterStyle & 2) != 0
                ? (fontSize * (Math.sin(Math.PI / 12) * 0.5f + linePadding))
                : 0.0f;

        // ---- 计算横排文本的填充间隔 ----
        double wordPadding = (lines.size() > 1 && horAlignment == HorAlignment.Stretch)
                ? Math.max((width - lines.size() * fontSize) / (lines.size() - 1), 0)
                : 0.0f;
        for (int x = 0; x < lines.size(); ++x) {
            List<TextSegment> col = lines.get(x);

            // This padding and wordPadding above use int width, height, sizes and fontSize, so the
            // division truncates. For example, width 101 with 3 columns of fontSize 20 gives (101
            // - 60) / 2 = 20.
            double columnPadding = (col.size() > 1 && verAlignment == VerAlignment.Stretch)
                    ? Math.max((height - col.size() * fontSize) / (col.size() - 1), 0)
                    : 0.0f;
            double underLineLeft = 0, underLineTop = 0;

            double objectWidth;
            double objectHeight;
            for (int y = 0; y < col.size(); ++y) {
                TextSegment e = col.get(y);
                String itext = e.getText();
                // An empty segment returns from the whole method, so no later characters or
                // decorations are drawn.
                if (StringUtils.isEmpty(itext)) {
                    return;
                }
                // With stretch padding, the column or row index replaces the laid-out coordinate,
                // spacing cells evenly by fontSize plus padding.
                double left = leftOffset +
                        (wordPadding > 0 ? (fontSize + wordPadding) * x : e.getX());
                double top = rightOffset +
                        (columnPadding > 0 ? (fontSize + columnPadding) * y : e.getY());
                // A glyph narrower than fontSize is shifted right by half the gap so it sits
                // centred in its square cell.
                double objectRShift = Math.max(0.0,
                        (fontSize - paint.measureText(e.text))
                                * 0.5f);
                // The position is divided by the scale because canvas.scale multiplies it back.
                // With the translate, a segment at x 50 and scale 0.5 maps to -25 + 0.5 × 100 =
                // 25, which is x times scale plus the offsets.
                double objectLeft = (left + objectRShift) / widthScale;
                double objectTop = top / heightScale;
                objectWidth = (fontSize + italicOffset);
                objectHeight = fontSize;
                // The first character's left edge and top are kept as the start of this column's
                // decoration line.
                if (y == 0) {
                    underLineLeft = left / widthScale;
                    underLineTop = objectTop;
                }
                canvas.save();
                canvas.translate((float) (e.getX() * (widthScale - 1)), (float) (e.getY() * (heightScale - 1)));
                canvas.scale((float) widthScale, (float) heightScale);
                drawTextLine(canvas, e.text, (float) objectLeft, (float) objectTop,
                        (float) (objectWidth),
                        (float) objectHeight, paint);
                canvas.restore();
                // 下划线和删除线
                if (y == col.size() - 1) {
                    // Decorations are drawn once per column, at its last character, and only x is
                    // translated here. The line therefore starts at the first cell's top, which
                    // maps back to its unscaled top.
                    canvas.save();
                    canvas.translate((float) (e.getX() * (widthScale - 1)), 0);
                    canvas.scale((float) widthScale, (float) heightScale);
                    // This is the scaled span from the first cell's top to the bottom of the last
                    // cell, which the scaled canvas then stretches again by heightScale.
                    double lineHeight = (objectTop * heightScale + fontSize)
                            - (underLineTop * heightScale);
                    // ---- 检查是否需要画下划线
                    if ((letterStyle & 4) != 0) {
                        float pos = (float) underLineLeft;

                        Paint paint2 = new Paint();
                        paint2.setStyle(Paint.Style.FILL);
                        paint2.setColor(paint.getColor());
                        // The stroke width works out to 0.05 times fontSize, drawn as a vertical
                        // line along the column's left edge when bit 4 is set.
                        paint2.setStrokeWidth((float) (0.05 * fontSize + pos) - pos);
                        // 画线
                        canvas.drawLine(pos, (float) underLineTop, pos, (float) (underLineTop + lineHeight), paint2);
                    }
                    // ---- 检查是否需要画删除线
                    if ((letterStyle & 8) != 0) {
                        double strokeWidth = 0.08 * fontSize;
                        // For bit 8, the strike line runs through the column's centre, nudged
                        // right by half its 0.08 times fontSize stroke.
                        float pos = (float) (strokeWidth * 0.5 + fontSize * 0.5 + underLineLeft);

                        Paint paint2 = new Paint();
                        paint2.setStyle(Paint.Style.FILL);
                        paint2.setColor(paint.getColor());
                        paint2.setStrokeWidth((float) (pos + strokeWidth) - pos);

                        canvas.drawLine(pos, (float) underLineTop, pos, (float) (underLineTop + lineHeight), paint2);
                    }

                    canvas.restore();
                }
            }
        }
    }

    /**
     * 自组织文本
     *
     * @param content        文本
     * @param height         高度
     * @param fontSize       原始字体大小，字体为正方形
     * @param horAlignment   水平对齐方式
     * @param verAlignment   垂直对齐方式
     * @param characterSpace 字间隔因子
     * @param lineSpace      行间隔因子
     * @param autoReturnMode 自动回车模式
     * @return 文本实际宽度
     */
    public static double layoutText(String content, double height, double fontSize,
                                    HorAlignment horAlignment, VerAlignment verAlignment,
                                    float characterSpace, float lineSpace,
                                    AutoReturnMode autoReturnMode) {

        // The list is replaced on every call, so empty content leaves lines empty, not holding the
        // previous layout.
        lines = new ArrayList<>();
        if (StringUtils.isEmpty(content)) {
            return 0;
        }
        List<TextSegment> currentLine = new ArrayList<>();
        lines.add(currentLine);

        // By default the gap is 0.25 times fontSize between columns and 0.1 times fontSize between
        // characters. A user factor is added only when that axis is not stretched, since
        // stretching computes its own spacing.
        double actualLineSpace = 0.25 * fontSize;
        double actualLetterSpace = 0.1 * fontSize;
        if (!(horAlignment == HorAlignment.Stretch || horAlignment == HorAlignment.LaShen)) {
            actualLineSpace += lineSpace;
        }
        if (!(verAlignment == VerAlignment.LaShen || verAlignment == VerAlignment.Stretch)) {
            actualLetterSpace += characterSpace;
        }

        double curX = 0, curY = 0;
        TextSegment t = null;
        for (int i = 0, count = content.length(); i < count; i++) {
            String text = content.substring(i, i + 1);
            // A newline opens a new column only when the current one already holds a character, so
            // consecutive or leading newlines add no empty columns.
            if ("\n".equals(text)) {
                if (curY > 0) {
                    curX += fontSize + actualLineSpace;
                    curY = 0;
                    currentLine = new ArrayList<>();
                    lines.add(currentLine);
                }
                continue;
            }

            t = new TextSegment();
            t.setText(text);
            t.setX(curX);
            t.setY(curY);
            currentLine.add(t);

            curY += fontSize + actualLetterSpace;
            if (autoReturnMode != AutoReturnMode.None) {
                // For example, with height 100, fontSize 20 and step 22, curY reaches 88, which is
                // at least 80 after the fourth character, so each column holds 4 characters and
                // the next starts at x 25. This check can still leave a trailing empty column.
                if (curY >= height - fontSize) {    //到达自动换行的临界值
                    curX += fontSize + actualLineSpace;
                    curY = 0;
                    currentLine = new ArrayList<>();
                    lines.add(currentLine);
                }
            }
        }
        // Returns the right edge of the last placed character, which is the content width when the
        // last column is the furthest one.
        if (t != null) {
            return t.getX() + fontSize;
        }
        return 0;
    }
}
