/*
 * Draws one table row as a custom View: a background fill, then an optional selection icon, an
 * optional row-number column, and maxLine columns, then a bottom divider. Each column shows text
 * from contents, wrapped to at most two lines, or else a bitmap from bitmaps, both keyed by column
 * index. The constructors derive all sizes from the display metrics. setMaxLine turns screenWidth,
 * leftWidth and the two isShown flags into cellWidth, so those should be set first. onMeasure and
 * onDraw both read cellWidth. The setters only store fields and request no redraw.
 */
package com.syrovia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.syrovia.common.BitmapUtils;
import com.syrovia.common.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataItemView extends View {

    public int backgroundColor;
    public int textColor;
    /**
     * Column index (0 to maxLine-1) to cell text; a column with an entry here is drawn as text
     * even if bitmaps also has that index.
     */
    public Map<Integer, String> contents;

    /** 行号 */
    public int currRowIndex;

    /** listView当前行数据最大行数 */
    public int maxLine;

    /**
     * Column index to image, consulted only for columns that have no entry in contents; null
     * values draw nothing.
     */
    public Map<Integer, Bitmap> bitmaps;

    public DisplayMetrics displayMetrics;
    public float density;

    /** 屏幕高度 */
    public int screenHeight;

    /** 屏幕宽度 */
    public int screenWidth;

    /** 每个单元格的宽 */
    public int cellWidth = 0;
    /** 分配剩余宽度 */
    public int leftWidth = 0;

    /** 单元格的高 **/
    public int cellHeight;
    /** 表格行号的宽度 **/
    public final int indexWidth;
    /** 文字大小 */
    public final int textSize;
    /** 选择图标大小 */
    public final int selectImgSize;
    /** 选择图标间隔 */
    public final int selectImgPadding;


    /** 是否展示行号 */
    public boolean isShownRowIndex;

    /** 是否展示多选图标 */
    public boolean isShownSelectImg;

    /**
     * Picks which select icon onDraw decodes; only the selected one is tinted.
     */
    public boolean isSelect = false;

    /** 设置行号 */
    public void setCurrRowIndex(int currRowIndex) {
        this.currRowIndex = currRowIndex;
    }

    public void setContents(Map<Integer, String> contents) {
        this.contents = contents;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * Deliberately does not call View.setBackgroundColor, so the View's own background stays as it
     * is; onDraw paints this color as a full-size rectangle instead.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * Starts each column at a third of the screen width and, when that many columns would not fill
     * the screen, spreads the width evenly. Example with screenWidth 1080, density 3, no row index
     * and maxLine 2: 356*2=712 < 1080, so cellWidth=(1080-96)/2=492. With maxLine 4, 1424 is not
     * below 1080, so it stays 356. The result is then capped by leftWidth.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        cellWidth = (int) (screenWidth * 0.33);
        // leftWidth 0 means setLeftWidth was never called (or gave exactly 0), so the cap below
        // falls back to the full screen width instead of clamping to zero.
        if (leftWidth == 0) {
            leftWidth = screenWidth;
        }
        //如果显示行号
        if (isShownRowIndex) {
            // The row-number column is drawn indexWidth*1.3 wide, so that width is removed before
            // dividing; maxLine 0 yields 0 instead of dividing by zero.
            if (cellWidth * maxLine+indexWidth*1.3 < screenWidth) {
                cellWidth = this.maxLine > 0 ? (int) ((screenWidth-indexWidth*1.3) / this.maxLine) : 0;
            }
        } else {
            if (cellWidth * maxLine < screenWidth) {
                // Removes 32dp, twice the 16dp starting offset onDraw uses.
                cellWidth = this.maxLine > 0 ? (int) ((screenWidth - 32 * density) / this.maxLine) : 0;
            }

        }
        cellWidth = Math.min(leftWidth, cellWidth);

    }

    public void setBitmaps(Map<Integer, Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setCellHeight(int height) {
        this.cellHeight = height;
    }

    /**
     *  获取指定字符的长度。
     *  长度规则：半角字符（包括英文字符、数字符号、ASCII码小于256的字符）算半个长度，
     *                      一个汉字（双字节字符，包括中文字符、日文字符、韩文字符等）算一个长度。
     */
    private static int getCharLength(String chars) {
        // Counts each char index: code points 0..255 add 1 and all others add 2, so "ab中" measures
        // 4.
        int length = 0;
        for (int i = 0; i < chars.length(); i++) {
            int ascii = Character.codePointAt(chars, i);
            if (ascii >= 0 && ascii <= 255) {
                length++;
            } else {
                length += 2;
            }
        }
        return length;
    }

    /**
     *  截取能够显示的最大字符串，保留maxLength的长度。
     *
     */
    public static String truncateText(String text, int maxLength) {
        // Null and empty text both give "", never null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // A non-positive limit means no truncation.
        if (maxLength <= 0) {
            return text;
        }

        // 原字符串做是否过长
        int length = getCharLength(text);
        if (length <= maxLength) {
            return text;
        }

        // 原字符串这需要截截取
        String truncated = "";
        // Keeps chars until the running weight would exceed maxLength. Example: "abc中文" with 4
        // gives a=1, b=2, c=3, 中=5>4, so the result is "abc".
        int fontCount = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            // 判断加上当前字符是否超过长度
            fontCount += ch > 255 ? 2 : 1;
            if (fontCount > maxLength) {
                break;
            }

            // 没有超长保留
            truncated += ch;
        }
        return truncated;
    }

    /**
     * Returns one or two lines, never more; anything past the second line is dropped. It returns
     * null for empty input, and also when not even the first char fits (a wide char with maxLength
     * 1 truncates to "").
     */
    public final List<String> wrapText(String str, int maxLength) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        List<String> list = null;
        String next = truncateText(str, maxLength);
        if (!TextUtils.isEmpty(next)) {
            list = new ArrayList<>();
            list.add(next);
            // The first line consumed exactly next.length() chars, so the substring resumes right
            // after it. Example: "abcdefghijkl中" with 11 gives "abcdefghijk" and "l中".
            if (next.length() < str.length()) {
                next = truncateText(str.substring(next.length()), maxLength);
                list.add(next);
            }
        }

        return list;
    }

    /**
     * Flips the flag only; the caller must invalidate for the icon to change.
     */
    public void toggleSelect() {
        isSelect = !isSelect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no text and no images nothing at all is painted, not even the background or
        // divider.
        if (contents == null || contents.size() == 0) {
            if (bitmaps == null || bitmaps.size() == 0) {
                return;
            }

        }


        // Columns start 16dp in when no select icon is shown.
        int left = (int) (16 * density);
        Paint paint = new Paint();

        paint.setColor(backgroundColor);
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(ResourceUtils.getColor(R.color.DZ_SYSTEM_LINE_COLOR));
        // Baseline = centerY - (top+bottom)/2 centers the glyph box vertically; with top -30 and
        // bottom 8 the baseline sits at centerY+11.
        float textPadding = fontMetrics.top;
        float textHeflt = fontMetrics.bottom;
        // Running left edge of the next column to draw.
        int x = left;

        //判断是否显示多选框
        if (isShownSelectImg) {
            Bitmap bitmap;
            if (isSelect) {
                bitmap = BitmapUtils.decodeResource(R.mipmap.button_data_select);
                bitmap = BitmapUtils.tint(bitmap, ResourceUtils.getColor(R.color.DZ_SYSTEM_ACTION_COLOR));
            } else {
                bitmap = BitmapUtils.decodeResource(R.mipmap.button_data_unselect);
            }
            // The icon box is selectImgSize wide and cellHeight tall, inset by selectImgPadding on
            // every side.
            int imageLeft, imageTop, imageRight, imageBottom;
            imageLeft = 0 + selectImgPadding;
            imageTop = 0 + selectImgPadding;
            imageRight = selectImgSize - selectImgPadding;
            imageBottom = cellHeight - selectImgPadding;

            Rect imgRect = null;
            int imgWidth = imageRight - imageLeft;
            int imgHeight = imageBottom - imageTop;
            //如果不满足宽和高相等，则等比缩小
            if (imgWidth != imgHeight) {
                int min = Math.min(imgWidth, imgHeight);
                imageLeft = (selectImgSize - min) / 2;
                imageTop = (cellHeight - min) / 2;
                imageRight = selectImgSize - imageLeft;
                imageBottom = cellHeight - imageTop;
                imgRect = new Rect(imageLeft, imageTop, imageRight, imageBottom);
            } else {
                imgRect = new Rect(imageLeft, imageTop, imageRight, imageBottom);
            }
            Paint imgPaint = new Paint();
            imgPaint.setAntiAlias(true);
            imgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, imgRect, imgPaint);
            }
            // Following columns begin after the full icon slot, not after the drawn icon.
            x = left + selectImgSize;
        }


        //展示行号
        if (isShownRowIndex) {
            int indexLeft = x;
            // The stored default label is used unless currRowIndex is positive, so 0 shows that
            // label.
            String lineIndex = PreferenceUtils.getString(R.string.DzCommon_str_index, null);
            if (currRowIndex > 0) {
                lineIndex = String.valueOf(currRowIndex);
            }
            // The index column is indexWidth*1.3 wide, matching setMaxLine and onMeasure, with a
            // 12px inset on each side.
            Rect rectIndex = new Rect(indexLeft + 12, 12, (int) (indexLeft + indexWidth * 1.3) - 12, cellHeight - 12);
            canvas.drawText(lineIndex, rectIndex.centerX(), (int) (rectIndex.centerY() - textPadding / 2 - textHeflt / 2), paint);
            x = (int) (indexLeft + indexWidth* 1.3);
        }

        // x advances by cellWidth for every column, including empty ones, so later columns stay
        // aligned.
        for (int j = 0; j < maxLine; j++) {

            if (contents != null && contents.containsKey(j)) {

                //拆分数据
                // 11 units per line gives at most 11 narrow or 5 wide characters per line, and two
                // lines per cell.
                List<String> list = wrapText(contents.get(j), 11);
                if (list != null) {

                    //一行
                    if (list.size() == 1) {

                        Rect rectIndex = new Rect(x + 12, 12, x + cellWidth - 12, cellHeight - 12);
                        canvas.drawText(list.get(0), rectIndex.centerX(), (int) (rectIndex.centerY() - textPadding * 0.5 - textHeflt * 0.5), paint);

                    } else {
                        //两行
                        Rect rectIndex = new Rect(x + 12, 12, x + cellWidth - 12, cellHeight - 12);

                        // Two lines sit 0.66*textSize above and below the single-line baseline;
                        // with textSize 39 they are 25px apart from it each way.
                        int firstLine = (int) (rectIndex.centerY() - textPadding * 0.5 - textHeflt * 0.5 - textSize * 0.66);
                        int secondLine = (int) (rectIndex.centerY() - textPadding * 0.5 - textHeflt * 0.5 + textSize * 0.66);
                        canvas.drawText(list.get(0), rectIndex.centerX(), firstLine, paint);
                        canvas.drawText(list.get(1), rectIndex.centerX(), secondLine, paint);
                    }
                }
                //为图片
            } else {
                if (bitmaps != null && bitmaps.containsKey(j)) {
                    Bitmap bitmap = bitmaps.get(j);
                    if (bitmap == null) {
                        continue;
                    }
                    //图片原尺寸
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    //图片最大尺寸
                    int drawWidth = cellWidth - 24;
                    int drawHeight = cellHeight - 12;

                    //等比缩小
                    if (width / height < drawWidth / drawHeight) {
                        int scaledWidth = width * drawHeight / height;
                        if (scaledWidth > drawWidth) {
                            drawHeight = height * drawWidth / width;
                        } else {
                            drawWidth = scaledWidth;
                        }
                    } else {
                        int scaledHeight = height * drawWidth / width;
                        if (scaledHeight > drawHeight) {
                            drawWidth = width * drawHeight / height;
                        } else {
                            drawHeight = scaledHeight;
                        }
                    }

                    int left2, right2, top2, bottom2;

                    // Centers the image in the cell; in the example above left2=62 and top2=6,
                    // giving x+62..x+238 by 6..94.
                    left2 = (int) ((cellWidth - drawWidth) * 0.5);
                    top2 = (int) ((cellHeight - drawHeight) * 0.5);
                    right2 = x + cellWidth - left2;
                    bottom2 = cellHeight - top2;
                    Rect rect = new Rect(x + left2, top2, right2, bottom2);
                    Paint imgPaint = new Paint();
                    imgPaint.setAntiAlias(true);
                    imgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    canvas.drawBitmap(bitmap, null, rect, imgPaint);
                }
            }
            x = x + cellWidth;
        }


        // Divider half a pixel above the bottom edge, drawn from the measured size across the
        // whole row.
        canvas.drawLine(0, (float) (this.getMeasuredHeight() - 0.5), this.getMeasuredWidth(), (float) (this.getMeasuredHeight() - 0.5), linePaint);

    }

    /**
     * Width is the column total plus indexWidth when the select icon is shown, plus indexWidth*1.3
     * for the row index. It is never less than the parent's size. Height is always cellHeight,
     * whatever the spec says.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec); // 此处获取到的是子view的父布局控件的测量面积
        if (maxLine > 0) {
            int width = maxLine * cellWidth + (isShownSelectImg ? indexWidth : 0);
            if (isShownRowIndex) {
                width = (int) (width + indexWidth* 1.3);
            }
            if (width >= w) {
                w = width;
            }
        }
        setMeasuredDimension(w,cellHeight);

    }

    /**
     * Sizes scale with the screen: indexWidth and the initial cellHeight are 6.7% of screen height
     * (161px on a 2400px screen), and padding is 3.3% of screen width. Both flags stay false here.
     */
    public DataItemView(Context context) {
        super(context);
        displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        indexWidth = (int) (screenHeight * 0.067);
        cellHeight = indexWidth;
        textSize = (int) (13 * density);
        selectImgSize = (int) (48 * density);
        selectImgPadding = (int) (screenWidth * 0.033);
    }

    /**
     * Same sizing, plus shownRowIndex and shownSelectImg from XML, both defaulting to false.
     */
    public DataItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        indexWidth = (int) (screenHeight * 0.067);
        cellHeight = indexWidth;
        textSize = (int) (13 * density);
        selectImgSize = (int) (48 * density);
        selectImgPadding = (int) (screenWidth * 0.033);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DataItemView);
        isShownRowIndex = typedArray.getBoolean(R.styleable.DataItemView_shownRowIndex, false);
        isShownSelectImg = typedArray.getBoolean(R.styleable.DataItemView_shownSelectImg, false);
        typedArray.recycle();
    }

    public DataItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        indexWidth = (int) (screenHeight * 0.067);
        cellHeight = indexWidth;
        textSize = (int) (13 * density);
        selectImgSize = (int) (48 * density);
        selectImgPadding = (int) (screenWidth * 0.033);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DataItemView);
        isShownRowIndex = typedArray.getBoolean(R.styleable.DataItemView_shownRowIndex, false);
        isShownSelectImg = typedArray.getBoolean(R.styleable.DataItemView_shownSelectImg, false);
        typedArray.recycle();
    }


    /**
     * Stores the screen width left after otherWidth and the icon slot. It only takes effect
     * through the next setMaxLine call.
     */
    public void setLeftWidth(int otherWidth) {
        if (isShownSelectImg) {
            leftWidth = screenWidth - otherWidth - selectImgSize;
        } else {
            leftWidth = screenWidth - otherWidth;
        }

    }

    /**
     * Read by setMaxLine, onMeasure and onDraw, so set it before setMaxLine.
     */
    public void setIsShownSelectImg(boolean needSelectImg) {
        this.isShownSelectImg = needSelectImg;
    }

    public void setIsSelect(boolean flag) {
        this.isSelect = flag;
    }

    public void setIsShownRowIndex(boolean needRowIndex) {
        this.isShownRowIndex = needRowIndex;
    }
}
