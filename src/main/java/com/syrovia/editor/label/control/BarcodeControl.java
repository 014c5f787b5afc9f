/*
 * Defines a label control that turns its text into a one-dimensional barcode, sizes itself to fit
 * the bars and any human-readable digits, and draws both onto the label canvas. encode picks a
 * zxing format from the barcode type property, encodes the display text and keeps the request in
 * encodedResult, which getEncodedDisplayText later reads, so encode must run before that text is
 * current. beginChange re-encodes, rebuilds the cached on-screen barcodeBitmap and guardBitmap,
 * and computes a minimum size. drawContent draws from those caches, but for printing it re-encodes
 * into black-on-white bitmaps that it recycles afterwards. The flags property packs the text
 * position into its low two bits and a start/stop switch into bit 0x04.
 */
package com.syrovia.editor.label.control;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import app.barcode.BarcodeWriter;
import app.barcode.EncodeResult;
import app.barcode.OneDimensionalWriter;
import app.barcode.OneDimensionalWriter.Range;
import com.google.zxing.common.BitMatrix;
import app.model.Property;
import app.editor.R;
import app.label.LabelParams;
import app.label2.TextLayout;
import app.model.PropertyRegistry.ClassCreator;
import com.syrovia.common.EnumUtils;
import com.syrovia.common.StringUtils;

import com.syrovia.common.DzArrays;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

public class BarcodeControl extends TextControl {

    /**
     * Text used when a type has no sample content; getDefaultContent and getDisplayText return it
     * for every type outside the five numeric ones.
     */
    public static final String emptyBarcodeHint = DzArrays.getString(R.string.DzLabelEditor_empty_barcode_hint);
    /**
     * Dots drawn per bar module when beginChange computes the minimum size, read from a string
     * resource with 1 as the default passed to the parser; for example, 2 doubles the minimum
     * width of a 95-module code to 190 dots.
     */
    public static final int minBarDots = com.syrovia.common.IntValue.parseIntOrDefault(DzArrays.getString(R.string.DzLabelEditor_min_bar_dots), 1);

    static {
        // 本控件的继承属性默认值
        new Property(BarcodeControl.class, LabelControl.WIDTH, 30.0);
        new Property(BarcodeControl.class, LabelControl.HEIGHT, 10.0);
        Property content;
        new Property(BarcodeControl.class, (content = ContentControl.contentProperty), "\u6761\u5f62\u7801");
        new Property(BarcodeControl.class, TextControl.PROP_FONT_HEIGHT, (float) (6.5 * 25.4 / 72));
        new Property(BarcodeControl.class, LabelControl.HOR_ALIGNMENT, HorAlignment.Center);
    }

    /**
     * Alignment of the free text drawn above or below the bars for types without a guard bitmap;
     * the control's own horizontal alignment, which places the bars, is kept separately.
     */
    public static final Property textAlignmentProperty = new Property(BarcodeControl.class,
            "textAlignment", HorAlignment.values(), HorAlignment.Center, 2);

    /**
     * getBarcodeType reads this stored type and treats an unset value or AUTO as CODE128.
     */
    public static final Property barcodeTypeProperty = new Property(BarcodeControl.class,
            "type;barcodeType", BarcodeType.values(), BarcodeType.CODE128, 0x1022);

    // 条码属性：0x03 - 文字位置（0 不显示，1 上方，2 下方），0x04 - 起始位和终止位
    public static final Property barcodeFlagsProperty = new Property(BarcodeControl.class,
            "flags;barcodeFlags", 2, 0x22);

    /**
     * Guard spans handed to OneDimensionalWriter.toBitmap by createGuardBitmap, one list per
     * layout: sparse for EAN-13 and ISBN, medium for EAN-8, wide for UPC-A and short for UPC-E,
     * each Range built from two integers in the static block below.
     */
    public static final List<Range> sparseRanges = new ArrayList<>();
    public static final List<Range> mediumRanges = new ArrayList<>();
    public static final List<Range> wideRanges = new ArrayList<>();
    public static final List<Range> shortRanges = new ArrayList<>();

    static {
        // EAN-13, ISBN
        sparseRanges.add(new Range(0, 3));
        sparseRanges.add(new Range(46, 3));
        sparseRanges.add(new Range(92, 3));

        // EAN-8
        mediumRanges.add(new Range(0, 3));
        mediumRanges.add(new Range(32, 3));
        mediumRanges.add(new Range(64, 3));

        // UPC-A
        wideRanges.add(new Range(0, 10));
        wideRanges.add(new Range(46, 3));
        wideRanges.add(new Range(85, 10));

        // UPC-E
        shortRanges.add(new Range(0, 3));
        shortRanges.add(new Range(46, 5));
    }

    /**
     * Registers the control under the name Barcode with a factory that calls the LabelParams
     * constructor.
     */
    public static final ClassCreator defaultDescriptor = new ClassCreator(BarcodeControl.class, new ControlFactory("Barcode", BarcodeControl::new));

    @Override
    public String getDefaultContent() {
        // Sample values differ in length per type, for example 11 digits for UPC-A and 12 for
        // EAN-13 and ISBN; every other type gets the empty-barcode hint.
        switch(getBarcodeType()) {
            case UPCA: return "69012345678";
            case UPCE: return "0123456";
            case EAN8: return "6901234";
            case EAN13: return "690123456789";
            case ISBN: return "978012345678";
            default: return emptyBarcodeHint;
        }
    }

    public BarcodeControl(LabelParams context) {
        super(context);
    }

    @Override
    public String getDisplayText() {
        // Uses the inherited text when it has any characters; an empty or null text falls back to
        // the same per-type samples as getDefaultContent, so encode always has something to work
        // with.
        String text = super.getDisplayText();
        if (!TextUtils.isEmpty(text)) {
            return text;
        }

        switch(getBarcodeType()) {
            case UPCA: return "69012345678";
            case UPCE: return "0123456";
            case EAN8: return "6901234";
            case EAN13: return "690123456789";
            case ISBN: return "978012345678";
            default: return emptyBarcodeHint;
        }
    }

    @Override
    public ClassCreator getDescriptor() {
        return defaultDescriptor;
    }
    /**
     * Last encode request, written on every encode call and read by getEncodedDisplayText; it
     * stays null until encode first runs.
     */
    public BarcodeWriter.EncodeRequest encodedResult;

    public EncodeResult encode() {
        // Types whose BarcodeType format is null, such as ECODE39 or ChinaPost, are encoded as
        // CODE_128 here.
        BarcodeFormat barcodeFormat = getBarcodeType().barcodeFormat;
        if (barcodeFormat == null) {
            barcodeFormat = BarcodeFormat.CODE_128;
        }
        OneDimensionalWriter qrcodeWriter = new OneDimensionalWriter(barcodeFormat);
        EncodeResult qrcode = qrcodeWriter.encode(getDisplayText(), 0, 0);
        if (qrcode == null) {
            // The result still holds the display text when encoding fails, so
            // getEncodedDisplayText has something to show.
            encodedResult = new BarcodeWriter.EncodeRequest(null, getDisplayText(), false, false, true);
        } else {
            // On success the writer's own request is kept, so the text that getEncodedDisplayText
            // shows comes from that request and not from the raw display text.
            encodedResult = qrcode.request;
        }
        return qrcode;
    }

    public BarcodeType getBarcodeType() {
        // If getEnumValue yields null, that result is mapped to CODE128, the same as AUTO, so
        // callers never receive AUTO.
        BarcodeType bt = getEnumValue(BarcodeType.values(), barcodeTypeProperty);
        if (bt == null || bt == BarcodeType.AUTO) {
            bt = BarcodeType.CODE128;
        }
        return bt;
    }

    public String getEncodedDisplayText() {
        // Reads the result of the most recent encode call rather than the live property; null
        // content becomes an empty string.
        String text = StringUtils.nullToEmpty(encodedResult != null ? encodedResult.content : null);
        switch (getBarcodeType()) {
            // For CODE39 with start/stop shown, ABC becomes *ABC*.
            case CODE39:
                if (isStartStopEnabled()) {
                    // 增加起始符
                    text = "*" + text + "*";
                }
                break;
            case CODABAR:
                // For CODABAR with start/stop hidden, the first and last characters are dropped,
                // so A123B becomes 123; text shorter than 2 characters is left unchanged.
                if (!isStartStopEnabled() && (text.length() >= 2)) {
                    // 去除起始符和终止符
                    text = text.substring(1, text.length() - 1);
                }
                break;
        }
        return text;
    }

    /**
     * A set 0x04 bit means hidden: the default flags 2 give 2 & 4 = 0, so the result is enabled,
     * while flags 6 give 4, so it is disabled.
     */
    public boolean isStartStopEnabled() {
        // 起始位和终止位默认为显示
        return (getIntValue(barcodeFlagsProperty) & 0x04) == 0;
    }

    /**
     * Cached on-screen bitmaps built by beginChange in the environment's colors; drawContent
     * reuses them for non-print drawing and recycles only the bitmaps it creates itself.
     */
    public Bitmap barcodeBitmap;
    public Bitmap guardBitmap;

    @Override
    public void beginChange(Property property) {
        // The state reset runs for every property, including XOR_Y_FLAG, which returns right
        // afterwards without re-encoding or resizing.
        pendingField = null;
        snapshot = new ControlState();
        if (property == XOR_Y_FLAG) {
            return;
        }

        // Old bitmaps are recycled before they are replaced so their pixel memory is released, and
        // the fields are nulled so a later failed encode leaves no recycled bitmap in the cache.
        if (barcodeBitmap != null) {
            barcodeBitmap.recycle();
            barcodeBitmap = null;
        }
        if (guardBitmap != null) {
            guardBitmap.recycle();
            guardBitmap = null;
        }

        EncodeResult code = encode();
        if (code != null && code.matrix != null) {
            barcodeBitmap = createBarBitmap(code, false);
            guardBitmap = createGuardBitmap(code, false);
            LabelParams context = environment;
            // Minimum width is minBarDots per module converted from dots, so 95 modules at 1 dot
            // give fromDots(95); the height gets a floor of 2 in the same units.
            float minWidth = context.fromDots(code.codeWidth * minBarDots);
            float minHeight = context.fromDots(code.codeHeight * minBarDots);
            if (minHeight < 2) {
                minHeight = 2;
            }

            if (getTextPosition() != 0) {
                Paint textPaint = createDrawPaint(DrawMode.Print);
                String codeText = getEncodedDisplayText();
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Text height is one font line (descent minus ascent) for each line of the encoded
                // text, measured with the print paint.
                float h = (fm.descent - fm.ascent) * TextLayout.splitLines(codeText).length;
                // 文字高度加上 1mm 间距
                minHeight += context.fromDots((float) (1 * context.dpi / 25.4) + h);
                // Guard types need room beside the bars. ISBN first adds a second text row for its
                // title and then falls through, and UPC-A, UPC-E, EAN-13 and ISBN all widen by 14
                // modules, 7 per side, for the outer digits. EAN-8 has a guard bitmap but gets no
                // extra width.
                if (guardBitmap != null) {
                    switch (getBarcodeType()) {
                        case ISBN:
                            minHeight = context.fromDots(h + minBarDots * 0) + minHeight;
                        case UPCA:
                        case UPCE:
                        case EAN13:
                            minWidth += context.fromDots(minBarDots * 7 * 2);
                            break;
                        default:
                            break;
                    }
                }
            }

            setStoredSize(minWidth, minHeight);
        } else {
            // An encode that fails or yields no matrix sets the stored size to zero.
            setStoredSize(0, 0);
        }
    }

    @Override
    public void drawContent(DrawContext context) {
        commitPending();

        Bitmap barcode = barcodeBitmap;
        Bitmap guard = guardBitmap;
        // Printing always re-encodes so the bars come out black on white whatever the editor
        // colors are; on screen the cache is used unless beginChange left it null.
        if (barcode == null || (context.mode == DrawMode.Print)) {
            EncodeResult code = encode();
            if (code != null && code.matrix != null) {
                barcode = createBarBitmap(code, context.mode == DrawMode.Print);
                guard = createGuardBitmap(code, context.mode == DrawMode.Print);
            } else {
                barcode = null;
                guard = null;
            }
        }

        // width starts as the full logical width and height as the full logical height, or 0 when
        // there is no barcode, so the final bar draw is skipped.
        int width = (int) Math.ceil(context.logicalWidth);
        int textPos = getTextPosition();
        int height = (barcode != null) ? (int) Math.ceil(context.logicalHeight) : 0;
        float barScale;
        int left;
        if (barcode != null) {
            // For example, a width of 200 over 95 modules gives 2.1, so the bars stretch from 0. A
            // width of 150 gives 1.58, which is under 2, so the bars stay 95 wide and the 55 spare
            // columns are placed by alignment: centre gives left = 28, Right keeps 55 and Left
            // gives 0.
            barScale = (float) width / barcode.getWidth();
            if (barScale < 2) {
                // 放大不足两倍时按原始宽度绘制，并按对齐方式放置
                barScale = Math.min(1, barScale);
                left = width - barcode.getWidth();
                width = barcode.getWidth();
                switch (getHorAlignment()) {
                    case Left:
                        left = 0;
                        break;
                    case Right:
                        break;
                    default:
                        left = (left + 1) / 2;
                        break;
                }
            } else {
                left = 0;
            }
        } else {
            // Without a barcode, any guard built here for printing is released; the cached guard
            // is only dropped from use and is not recycled.
            if (guard != null) {
                if (guard != guardBitmap) {
                    guard.recycle();
                }
                guard = null;
            }
            left = 0;
            barScale = 0;
        }
        int top;
        if (textPos != 0) {
            String text = getEncodedDisplayText();
            float textHeight = TextLayout.getLineHeight(context.paint);
            float textAreaHeight = TextLayout.splitLines(text).length * textHeight;
            BarcodeType barcodeType = getBarcodeType();
            // Without a barcode the CODE128 default branch is taken, so barcode.getWidth below is
            // never reached on null.
            switch (barcode != null ? barcodeType : BarcodeType.CODE128) {
                case UPCA:
                case UPCE:
                case EAN13:
                case ISBN:
                    // Leave 7 modules on each side for the outer digits
                    int fullWidth = (int) Math.ceil(context.logicalWidth);
                    // Spacing is redone with 14 extra modules for the outer digits. With a full
                    // width of 150 and 95 modules, 150/109 = 1.38, so barScale is 1 and space is
                    // 41; centred, left = 21 + 7 = 28 and right = 20 + 7 = 27, which leaves a
                    // width of 95. At a width of 300, barScale is 2.75 and 19 columns are kept on
                    // each side, giving a width of 262.
                    barScale = (float) fullWidth / (barcode.getWidth() + 14);
                    int right;
                    if (barScale < 2) {
                        barScale = Math.min(1, barScale);
                        int space = fullWidth - barcode.getWidth() - 14;
                        switch (getHorAlignment()) {
                            case Left:
                                break;
                            case Right:
                                left = space;
                                space = 0;
                                break;
                            default:
                                left = (space + 1) / 2;
                                space /= 2;
                                break;
                        }
                        float digitWidth = barScale * 7;
                        left = (int) (left + digitWidth);
                        right = (int) (space + digitWidth);
                    } else {
                        right = (int) (barScale * 7);
                        left = right;
                    }
                    // Calculate actual width of the bars
                    width = fullWidth - (right + left);
                    // ISBN moves the bars down by one text line so its title fits above them, and
                    // shrinks the bar height by the same amount.
                    if (getBarcodeType() == BarcodeType.ISBN) {
                        // ISBN 标题行位于条码上方
                        top = (int) (0 * barScale + textHeight);
                        height -= top;
                    } else {
                        top = 0;
                    }
                    break;
                default:
                    top = 0;
                    break;
            }

            // 条码与文字之间 1mm 间距
            float textMargin = (float) (1 * environment.dpi / 25.4);
            // The 1 mm margin comes from the environment dpi, so 203 dpi gives about 8 pixels; the
            // text space is the text rows plus this margin and is taken off the bar height.
            float digitGap = 1 * barScale;
            float textSpace = textAreaHeight + textMargin;
            height = (int) (height - textSpace);
            // Guarded layouts place each digit group in fixed module columns scaled by barScale;
            // other types, or a bar area already used up, go to the plain text branches.
            if (width > 0 && height > 0 && guard != null) {
                int barBottom = top + height;
                float textTop = barBottom + textMargin;
                float barLeft = left;
                float barRight = left + width;
                float textBottom = textTop + textHeight;
                float digitWidth = barScale * 7;
                switch (barcodeType) {
                    case UPCA:
                        // UPC-A uses 12 characters: digit 0 sits left of the bars, digits 1 to 5
                        // and 6 to 10 fill the two halves, and digit 11 sits right of the bars,
                        // each outer box one digitWidth wide less a one-module gap.
                        createLayoutAt(context, text.substring(1, 6),
                                new RectF(barLeft + 11 * barScale, textTop, barLeft + 45 * barScale, textBottom),
                                HorAlignment.Stretch);
                        createLayoutAt(context, text.substring(6, 11),
                                new RectF(barLeft + 50 * barScale, textTop, barLeft + 84 * barScale, textBottom),
                                HorAlignment.Stretch);
                        createLayoutAt(context, text.substring(0, 1),
                                new RectF(barLeft - digitWidth, textTop, barLeft - digitGap, textBottom),
                                HorAlignment.Right);
                        createLayoutAt(context, text.substring(11, 12),
                                new RectF(barRight + digitGap, textTop, barRight + digitWidth, textBottom),
                                HorAlignment.Left);
                        break;
                    case UPCE:
                        createLayoutAt(context, text.substring(1, 7),
                                new RectF(barLeft + 4 * barScale, textTop, barLeft + 45 * barScale, textBottom),
                                HorAlignment.Stretch);
                        createLayoutAt(context, text.substring(0, 1),
                                new RectF(barLeft - digitWidth, textTop, barLeft - digitGap, textBottom),
                                HorAlignment.Right);
                        createLayoutAt(context, text.substring(7, 8),
                                new RectF(barRight + digitGap, textTop, barRight + digitWidth, textBottom),
                                HorAlignment.Left);
                        break;
                    case ISBN:
                        // Builds the title row, so 9780123456786 becomes ISBN 978-0-123-45678-6,
                        // centred over the bars; control then falls through to lay out the digits
                        // as for EAN-13.
                        createLayoutAt(context, "ISBN " + text.substring(0, 3) + "-" + text.substring(3, 4) + "-" + text.substring(4, 7) + "-" + text.substring(7, 12) + "-" + text.substring(12, 13),
                                new RectF(left, 0f, left + width, textHeight),
                                HorAlignment.Center);
                        // ISBN digits are laid out like EAN-13
                    case EAN13:
                        // EAN-13 uses 13 characters: the first sits left of the bars, and the two
                        // groups of six fill module columns 4 to 45 and 50 to 91.
                        createLayoutAt(context, text.substring(1, 7),
                                new RectF(barLeft + 4 * barScale, textTop, barLeft + 45 * barScale, textBottom),
                                HorAlignment.Stretch);
                        createLayoutAt(context, text.substring(7, 13),
                                new RectF(barLeft + 50 * barScale, textTop, barLeft + 91 * barScale, textBottom),
                                HorAlignment.Stretch);
                        createLayoutAt(context, text.substring(0, 1),
                                new RectF(barLeft - digitWidth, textTop, barLeft - digitGap, textBottom),
                                HorAlignment.Right);
                        break;
                    case EAN8:
                        // EAN-8 has no outer digits; its two groups of four fill columns 4 to 31
                        // and 36 to 63.
                        createLayoutAt(context, text.substring(0, 4),
                                new RectF(barLeft + 4 * barScale, textTop, barLeft + 31 * barScale, textBottom),
                                HorAlignment.Stretch);
                        createLayoutAt(context, text.substring(4, 8),
                                new RectF(barLeft + 36 * barScale, textTop, barLeft + 63 * barScale, textBottom),
                                HorAlignment.Stretch);
                        break;
                    default:
                        break;
                }

                // The guard bitmap is stretched from the bar bottom down by half a text line plus
                // the margin and one pixel, so the guard bars reach into the digit row.
                Rect dstRect = new Rect(left, barBottom, left + width, (int) (textHeight / 2 + textMargin + 1) + barBottom);
                context.canvas.drawBitmap(guard, null, dstRect, context.paint);
            } else if (textPos == 1) {
                // With the text on top, the bars start below the text block and its margin.
                top = (int) textSpace;
                RectF textRect = new RectF(left, 0f,
                        left + width, textAreaHeight + 0f);
                TextControl.AutoReturnMode arMode = getAutoReturnMode();
                HorAlignment hAlignment = getEnumValue(HorAlignment.values(), textAlignmentProperty);
                createLayoutAt(context, text, textRect, arMode, hAlignment);
            } else if (textPos == 2) {
                // With the text below, it starts one margin under the shortened bar area.
                float textTop = height + textMargin;
                RectF textRect = new RectF(left, textTop,
                        left + width, textAreaHeight + textTop);
                TextControl.AutoReturnMode arMode = getAutoReturnMode();
                HorAlignment hAlignment = getEnumValue(HorAlignment.values(), textAlignmentProperty);
                createLayoutAt(context, text, textRect, arMode, hAlignment);
            }
        } else {
            top = 0;
        }

        // A null barcode always has a height of 0 or less here, so this check also keeps
        // drawBitmap from getting null.
        if (width > 0 && height > 0) {
            Rect dstRect = new Rect(left, top, left + width, top + height);
            context.canvas.drawBitmap(barcode, null, dstRect, context.paint);
        }

        // Only bitmaps built in this call are recycled; the cached ones stay for the next screen
        // draw.
        if (barcode != null && barcode != barcodeBitmap) {
            barcode.recycle();
        }

        if (guard != null && guard != guardBitmap) {
            guard.recycle();
        }
    }

    public int getTextPosition() {
        // The low two bits give the text position: 0 hidden, 1 above, 2 below; the default flags 2
        // give below.
        return getIntValue(barcodeFlagsProperty) & 0x03;
    }

    /**
     * Guard bitmaps exist only for UPC-A, UPC-E, EAN-13, ISBN and EAN-8 with the text shown; in
     * every other case this returns null, which steers drawContent to plain text.
     */
    public Bitmap createGuardBitmap(EncodeResult qrcode, boolean forPrinter) {
        if (qrcode == null || qrcode.matrix == null) {
            return null;
        } else if (getTextPosition() == 0) {
            // No guard bars when the text is hidden.
            return null;
        }

        LabelParams context = environment;
        switch (getBarcodeType()) {
            case UPCA:
                return OneDimensionalWriter.toBitmap(qrcode.matrix, 1, !forPrinter ? context.foregroundColor : Color.BLACK, !forPrinter ? context.backgroundColor : Color.WHITE, wideRanges);
            case UPCE:
                return OneDimensionalWriter.toBitmap(qrcode.matrix, 1, !forPrinter ? context.foregroundColor : Color.BLACK, !forPrinter ? context.backgroundColor : Color.WHITE, shortRanges);
            case EAN13:
            case ISBN:
                return OneDimensionalWriter.toBitmap(qrcode.matrix, 1, !forPrinter ? context.foregroundColor : Color.BLACK, !forPrinter ? context.backgroundColor : Color.WHITE, sparseRanges);
            case EAN8:
                return OneDimensionalWriter.toBitmap(qrcode.matrix, 1, !forPrinter ? context.foregroundColor : Color.BLACK, !forPrinter ? context.backgroundColor : Color.WHITE, mediumRanges);
            default:
                return null;
        }
    }

    /**
     * Builds a one-pixel-high bitmap from row 0 of the matrix, one pixel per module, so a
     * 95-module code becomes a 95 by 1 bitmap that drawBitmap later stretches to the target
     * rectangle.
     */
    public Bitmap createBarBitmap(EncodeResult qrcode, boolean forPrinter) {
        if (qrcode == null || qrcode.matrix == null) {
            return null;
        }
        BitMatrix matrix = qrcode.matrix;
        int color = forPrinter ? Color.BLACK : environment.foregroundColor;
        int backgroundColor = forPrinter ? Color.WHITE : environment.backgroundColor;

        int width = matrix.getWidth();
        int height = 1;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                boolean v = matrix.get(x, 0);
                pixels[x] = v ? color : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Each type carries a stored code returned by value(), a display name returned by toString,
     * and a zxing format that may be null.
     */
    public enum BarcodeType implements EnumUtils.IntValued {
        UPCA(20, "UPC-A", BarcodeFormat.UPC_A),
        UPCE(21, "UPC-E", BarcodeFormat.UPC_E),
        EAN13(22, "EAN-13", BarcodeFormat.EAN_13),
        EAN8(23, "EAN-8", BarcodeFormat.EAN_8),
        CODE39(24, "CODE-39", BarcodeFormat.CODE_39),
        ITF25(25, "ITF-25", BarcodeFormat.ITF),
        CODABAR(26, "CODABAR", BarcodeFormat.CODABAR),
        CODE93(27, "CODE-93", BarcodeFormat.CODE_93),
        CODE128(28, "CODE-128", BarcodeFormat.CODE_128),
        // ISBN bars are EAN-13 and ITF-14 bars are ITF. zxing has no ECODE-39, CHINA POST,
        // MATRIX-25 or INDUSTRIAL-25 writer: those keep a null format (drawn by encode's fallback).
        ISBN(29, "ISBN", BarcodeFormat.EAN_13),
        ECODE39(30, "ECODE-39", null),
        ITF14(31, "ITF-14", BarcodeFormat.ITF),
        ChinaPost(32, "CHINA POST", null),
        Matrix25(33, "MATRIX-25", null),
        Industrial25(34, "INDUSTRIAL-25", null),
        AUTO(60, "AUTO", BarcodeFormat.CODE_128);

        public final int code;
        public final String displayName;
        public final BarcodeFormat barcodeFormat;

        private BarcodeType(int code, String displayName, BarcodeFormat barcodeFormat) {
            this.code = code;
            this.displayName = displayName;
            this.barcodeFormat = barcodeFormat;
        }

        @Override
        public int value() {
            return code;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }
}
