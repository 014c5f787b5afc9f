/*
 * Defines an abstract label element whose text appearance is stored as typed properties and read
 * or written through paired getters and setters. The appearance covers font name, height, style
 * bits, character spacing, line spacing, wrapping and auto-height. createDrawPaint turns those
 * properties into a TextPaint, and the createLayout family passes that paint plus the chosen
 * properties into a TextLayout, which scales millimetre values to device units through the
 * environment. Line spacing is held either as a LineSpaceMode preset or as a number, and
 * LineSpaceConverter reduces strings and boxed numbers to one of those two forms. Font height can
 * be stepped up or down with Units, bounded by MIN_TEXT_SIZE and MAX_FONT_HEIGHT.
 */
package com.syrovia.editor.label.control;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.syrovia.common.EnumUtils;
import com.syrovia.common.PrecisionFloat;
import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.control.LabelControl.DrawContext;
import com.syrovia.editor.label.control.LabelControl.DrawMode;
import com.syrovia.editor.label.control.LabelControl.HorAlignment;
import com.syrovia.editor.label.control.LabelControl.VerAlignment;

import selector.FontProvider;
import app.label.LabelParams;
import app.label2.LengthValue;
import app.label2.TextLayoutBlock;
import app.label2.Units;
import app.model.Property;
import app.model.ValueConverter;

import java.util.Map;

public abstract class TextControl extends ContentControl {
    public static final float DEFAULT_WIDTH = 100.0f;
    public static final float DEFAULT_HEIGHT = 100.0f;
    /**
     * The style flags are separate bits of the single fontStyle integer, so they combine; for
     * example bold plus underline is 1 | 4 = 5.
     */
    public static final int FLAG_BOLD = 1;
    public static final int FLAG_ITALIC = 2;
    public static final int FLAG_UNDERLINE = 4;
    public static final int FLAG_STRIKE = 8;
    public static Map<String, String> FONT_ALIASES = null;
    /**
     * MIN_TEXT_SIZE is in internal units. It is both the floor for the paint's text size in
     * createDrawPaint and the lower bound checked by isCollapsible.
     */
    public static final float MIN_TEXT_SIZE = Units.toInternal(3.0);
    public static final float MAX_FONT_HEIGHT = Units.toInternalF(300.0f);
    /**
     * DEFAULT_FONT_NAME is read when PROP_FONT_NAME is built below, so its value at class load
     * becomes that property's default. createDrawPaint also uses it as the fallback font.
     */
    public static String DEFAULT_FONT_NAME = LabelParams.pendingText;
    public static final float DEFAULT_FONT_HEIGHT = Units.toInternalF(7.0f);
    /**
     * Each Property binds a key, a default value and a flag word; the getters and setters below
     * read and write through these objects rather than through fields.
     */
    public static final Property PROP_FONT_NAME = new Property(TextControl.class, "fontName", DEFAULT_FONT_NAME, 4098);
    public static final Property PROP_FONT_HEIGHT = new Property(TextControl.class, "fontHeight", DEFAULT_FONT_HEIGHT, 4098);
    public static final Property PROP_FONT_STYLE = new Property(TextControl.class, "fontStyle", 0, 6146);
    public static final Property PROP_CHAR_SPACE = new Property(TextControl.class, "charSpace", 0.0, 4098);
    public static final Property PROP_AUTO_RETURN = new Property(TextControl.class, "autoReturn", AutoReturnMode.values(), AutoReturnMode.None, 4098);
    public static final Property PROP_AUTO_HEIGHT = new Property(TextControl.class, "autoHeight", true, 4138);
    /**
     * lineSpace is routed through LineSpaceConverter, so whatever is assigned is stored as a
     * LineSpaceMode preset or a PrecisionFloat.
     */
    public static final Property PROP_LINE_SPACE = new Property(TextControl.class, "lineSpace", LineSpaceMode.LineSpace_1_0, 4130, new LineSpaceConverter(0));

    public TextControl(LabelParams environment) {
        super(environment, 0);
    }

    public TextControl(LabelParams environment, int drawOrder) {
        super(environment, 0);
    }

    /**
     * Only the returned value is forced to zero under Stretch. The stored charSpace property is
     * left as is, so switching alignment back restores the spacing.
     */
    public float getLayoutCharSpace() {
        HorAlignment horAlignment = getHorAlignment();
        if (horAlignment == HorAlignment.Stretch)
            return 0.0f;
        return getCharSpace();
    }

    public float getFontHeightRaw() {
        return getFontHeight();
    }

    public String getFontHeightText() {
        return Units.format(Units.fromInternal(getFontHeightRaw()));
    }

    /**
     * Builds a print-mode paint so the line height is measured from the font as sized for
     * printing, then derives spacing from that height.
     */
    public float getPrintLineSpace() {
        VerAlignment verAlignment = getVerAlignment();
        if (verAlignment == VerAlignment.Stretch)
            return 0.0f;
        Paint paint = createDrawPaint(DrawMode.Print);
        return getLineSpaceForPaint(paint);
    }

    /**
     * height is a line height in paint units, as produced by TextLayoutBlock.lineHeight; presets
     * convert it with pxToMmF and take a fraction. For a height that converts to 4 mm, 1_2 gives
     * 0.8, 1_5 gives 2.0 and 2_0 gives 4.0, while 1_0 falls to the default branch and gives 0.
     */
    public float getLineSpaceForHeight(float height) {
        VerAlignment verAlignment = getVerAlignment();
        if (verAlignment == VerAlignment.Stretch)
            return 0.0f;

        Object value = getLineSpaceValue();
        if (value instanceof LineSpaceMode) {
            // Extra spacing as a fraction of the line height
            switch ((LineSpaceMode) value) {
                default:
                    return 0.0f;

                case LineSpace_1_2:
                    return (float) (environment.pxToMmF(height) * 0.2);

                case LineSpace_1_5:
                    return (float) (environment.pxToMmF(height) * 0.5);

                case LineSpace_2_0:
                    return (float) (environment.pxToMmF(height) * 1.0);
            }
        }

        // A numeric stored value is returned directly, independent of height; anything
        // objectToFloat cannot read yields 0.
        return PrecisionFloat.objectToFloat(value, 0);
    }

    public float getLineSpaceForPaint(Paint paint) {
        return getLineSpaceForHeight(TextLayoutBlock.lineHeight(paint));
    }

    public boolean isAutoHeight() {
        return getBoolean(PROP_AUTO_HEIGHT);
    }

    public AutoReturnMode getAutoReturnMode() {
        return getEnum(AutoReturnMode.values(), PROP_AUTO_RETURN);
    }

    public float getCharSpace() {
        return getFloat(PROP_CHAR_SPACE);
    }

    public boolean isBold() {
        return ((getFontStyle() & FLAG_BOLD) != 0);
    }

    public float getFontHeight() {
        return getFloat(PROP_FONT_HEIGHT);
    }

    /**
     * Uses the same environment conversion that createDrawPaint applies when it sets the paint's
     * text size.
     */
    public float getFontHeightDpi() {
        return getEnvironment().mmToDpiF(getFontHeight());
    }

    public boolean isItalic() {
        return ((getFontStyle() & FLAG_ITALIC) != 0);
    }

    public String getFontName() {
        return getString(PROP_FONT_NAME);
    }

    @Override
    public Paint createDrawPaint(DrawMode mode) {
        // The base class prepares the paint for the draw mode first, so the text settings below
        // are applied on top of it.
        final Paint paint = super.applyDrawPaint(new TextPaint(), mode);

        final LabelParams environment = getEnvironment();
        final FontProvider fontProvider = environment.getDisplayCallback();
        // Without a font provider, the paint keeps TextPaint's default typeface.
        if (fontProvider != null) {
            // The provider may return null. The retry below only runs when DEFAULT_FONT_NAME is
            // non-empty and differs, ignoring case, from the requested name, so a lookup that has
            // just failed is not repeated.
            Typeface tf = fontProvider.getFontTypeface(this, getFontName());
            // Fall back to the default font when the selected one is unavailable
            if ((tf == null) && !StringUtils.isEmpty(DEFAULT_FONT_NAME) && !DEFAULT_FONT_NAME.equalsIgnoreCase(getFontName()))
                tf = fontProvider.getFontTypeface(this, DEFAULT_FONT_NAME);

            if (tf != null)
                paint.setTypeface(tf);
        }

        // The text size is clamped from below. A zero or very small font height still draws at the
        // pixel size MIN_TEXT_SIZE converts to.
        final float minHeight = environment.mmToDpiF(MIN_TEXT_SIZE);
        final float fontHeight = environment.mmToDpiF(getFontHeight());
        paint.setTextSize(Math.max(fontHeight, minHeight));
        // Bold and italic are synthesized on the paint: fake bold strokes, and a negative skew
        // slants glyphs to the right.
        paint.setFakeBoldText(isBold());
        paint.setTextSkewX(isItalic() ? -0.25f : 0);
        paint.setUnderlineText(isUnderline());
        paint.setStrikeThruText(isStrike());
        paint.setLinearText(true);
        // With LEFT alignment the x given to a draw call is the left edge of the run, so
        // horizontal alignment has to come from the layout's own positioning.
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    /**
     * Converts the internally stored height to millimetres, the counterpart of setFontHeightMm.
     */
    public float getFontHeightMm() {
        return Units.fromInternal(getFloat(PROP_FONT_HEIGHT));
    }

    public String getFontHeightMmText() {
        return Units.format(getFontHeightMm());
    }

    public boolean isStrike() {
        return ((getFontStyle() & FLAG_STRIKE) != 0);
    }

    public int getFontStyle() {
        return getInt(PROP_FONT_STYLE);
    }

    public boolean isUnderline() {
        return ((getFontStyle() & FLAG_UNDERLINE) != 0);
    }

    /**
     * The width is supplied by the caller and the height is 0. Auto-return and vertical alignment
     * are always off here, which means None and Top.
     */
    public <T extends TextLayout> T createLayout(Paint paint, String text, boolean enableCharSpace, boolean enableLineSpace, boolean enableHorAlignment, float width) {
        return createLayoutWithSize(paint, text, enableCharSpace, enableLineSpace, false, enableHorAlignment, false, width, 0);
    }

    /**
     * The width comes from getLogicalWidth only when enableWidth is set, and the height is always
     * 0.
     */
    public <T extends TextLayout> T createLayoutBasic(Paint paint, String text, boolean enableCharSpace, boolean enableLineSpace, boolean enableHorAlignment, boolean enableWidth) {
        return createLayoutFull(paint, text, enableCharSpace, enableLineSpace, false, enableHorAlignment, false, enableWidth, false);
    }

    /**
     * Each disabled option is replaced by a neutral value: 0 spacing, None, Left or Top. Line
     * spacing is measured from this same paint, so it matches the font size in use. The object
     * built is always a plain TextLayout, so the caller's T must accept that type.
     */
    public <T extends TextLayout> T createLayoutWithSize(Paint paint, String text, boolean enableCharSpace, boolean enableLineSpace, boolean enableAutoReturn, boolean enableHorAlignment,
                                                         boolean enableVerAlignment, float width, float height) {
        return (T) new TextLayout(getEnvironment(), paint, text,
                enableCharSpace ? getCharSpace() : 0,
                enableLineSpace ? getLineSpaceForPaint(paint) : 0,
                enableAutoReturn ? getAutoReturnMode() : AutoReturnMode.None,
                enableHorAlignment ? getHorAlignment() : HorAlignment.Left,
                enableVerAlignment ? getVerAlignment() : VerAlignment.Top,
                width, height);
    }

    /**
     * Same substitutions as createLayoutWithSize, except width and height come from the control's
     * logical size, or 0 when their flags are off.
     */
    public <T extends TextLayout> T createLayoutFull(Paint paint, String text, boolean enableCharSpace, boolean enableLineSpace, boolean enableAutoReturn, boolean enableHorAlignment,
                                                     boolean enableVerAlignment, boolean enableWidth, boolean enableHeight) {
        return (T) new TextLayout(getEnvironment(), paint, text,
                enableCharSpace ? getCharSpace() : 0,
                enableLineSpace ? getLineSpaceForPaint(paint) : 0,
                enableAutoReturn ? getAutoReturnMode() : AutoReturnMode.None,
                enableHorAlignment ? getHorAlignment() : HorAlignment.Left,
                enableVerAlignment ? getVerAlignment() : VerAlignment.Top,
                enableWidth ? getLogicalWidth() : 0,
                enableHeight ? getLogicalHeight() : 0);
    }

    /**
     * Returns the stored object unconverted; callers branch on whether it is a LineSpaceMode or a
     * number.
     */
    public Object getLineSpaceValue() {
        return getValue(PROP_LINE_SPACE);
    }

    public boolean hasCharSpace() {
        // Character spacing counts only if it was explicitly set and is not equal to zero under
        // LengthValue's float comparison.
        return isPropertySet(PROP_CHAR_SPACE) && !LengthValue.isEqualFloat(getCharSpace(), 0);
    }

    /**
     * The preset LineSpace_1_0 counts as no extra spacing. A numeric value counts unless it is
     * zero, and a value PrecisionFloat cannot read is treated as none.
     */
    public boolean hasLineSpace() {
        boolean hasProp = isPropertySet(PROP_LINE_SPACE);
        if (!hasProp)
            return false;

        Object value = getLineSpaceValue();
        if (value instanceof LineSpaceMode)
            return (((LineSpaceMode) value) != LineSpaceMode.LineSpace_1_0);

        PrecisionFloat pf = PrecisionFloat.fromObject(value);
        if (pf == null)
            return false;

        return !pf.isEqualTo(0.0);
    }

    public boolean setAutoHeight(boolean autoHeight) {
        return setBoolean(PROP_AUTO_HEIGHT, autoHeight);
    }

    public boolean setAutoReturn(AutoReturnMode autoReturnMode) {
        return setEnum(PROP_AUTO_RETURN, autoReturnMode);
    }

    public boolean setCharSpace(double value) {
        return setDouble(PROP_CHAR_SPACE, value);
    }

    public boolean setCharSpace(float value) {
        return setFloat(PROP_CHAR_SPACE, value);
    }

    /**
     * Read-modify-write on the style mask keeps the other bits. Style 5 with setBold(false)
     * becomes 4, and setBold(true) becomes 5 again. The italic, strike and underline setters
     * follow the same pattern.
     */
    public boolean setBold(boolean bold) {
        int fontStyle = getFontStyle();
        if (bold) {
            fontStyle |= FLAG_BOLD;
        } else {
            fontStyle &= ~FLAG_BOLD;
        }
        return setFontStyle(fontStyle);
    }

    public boolean setFontHeight(double value) {
        return setDouble(PROP_FONT_HEIGHT, value);
    }

    public boolean setFontHeight(float value) {
        return setFloat(PROP_FONT_HEIGHT, value);
    }

    @Override
    public void setDefaultState(boolean readFromSystem) {
        // The base defaults are applied first. The font name is then reset only when not reading
        // from the system and an environment is attached.
        super.setDefaultState(readFromSystem);

        if (!readFromSystem && (getEnvironment() != null)) {
            setFontName(LabelParams.pendingText);
        }
    }

    public boolean setItalic(boolean italic) {
        int fontStyle = getFontStyle();
        if (italic) {
            fontStyle |= FLAG_ITALIC;
        } else {
            fontStyle &= ~FLAG_ITALIC;
        }
        return setFontStyle(fontStyle);
    }

    public boolean setFontName(String fontName) {
        return setString(PROP_FONT_NAME, fontName);
    }

    public boolean setFontHeightMm(double value) {
        // Converts millimetres to internal units before storing, so getFontHeightMm returns the
        // same number.
        return setFloat(PROP_FONT_HEIGHT, Units.toInternal(value));
    }

    public boolean setFontHeightMm(float value) {
        return setFloat(PROP_FONT_HEIGHT, Units.toInternalF(value));
    }

    public boolean setStrike(boolean strike) {
        int fontStyle = getFontStyle();
        if (strike) {
            fontStyle |= FLAG_STRIKE;
        } else {
            fontStyle &= ~FLAG_STRIKE;
        }
        return setFontStyle(fontStyle);
    }

    public boolean setFontStyle(int fontStyle) {
        return setInt(PROP_FONT_STYLE, fontStyle);
    }

    public boolean setUnderline(boolean underline) {
        int fontStyle = getFontStyle();
        if (underline) {
            fontStyle |= FLAG_UNDERLINE;
        } else {
            fontStyle &= ~FLAG_UNDERLINE;
        }
        return setFontStyle(fontStyle);
    }

    public boolean setLineSpaceDouble(double lineSpace) {
        // Storing a number replaces any preset, and the converter wraps the double as a
        // PrecisionFloat.
        return setDouble(PROP_LINE_SPACE, lineSpace);
    }

    /**
     * A text control is sized by font height alone: the width argument is not stored, and the
     * height becomes the font height.
     */
    public boolean setSize(float width, float height) {
        return setFontHeight(height);
    }

    public boolean setLineSpace(float lineSpace) {
        return setFloat(PROP_LINE_SPACE, lineSpace);
    }

    public boolean isWholeMm() {
        return Units.isWhole(getFontHeightMm());
    }

    /**
     * Storing a preset replaces any numeric spacing.
     */
    public boolean setLineSpaceMode(LineSpaceMode lineSpaceMode) {
        return setEnum(PROP_LINE_SPACE, lineSpaceMode);
    }

    public boolean isFractionMm() {
        return Units.isFraction(getFontHeightMm());
    }

    public double getDefaultFontHeight() {
        return DEFAULT_FONT_HEIGHT;
    }

    public String getFontNameOrDefault() {
        // Reads the global defaultParams rather than this control's own font property.
        LabelParams params = LabelParams.defaultParams;
        return (params.isAutoFontName() ? DEFAULT_FONT_NAME : params.getFontName());
    }

    @Override
    public String toString() {
        return super.toString() + ", " + getFontName() + ", " + getFontHeightMmText();
    }

    /**
     * Unlike createLayoutWithSize, spacing and rect size are passed to the layout unscaled, in the
     * paint's own units. The layout is drawn at the rect's top-left corner before it is returned.
     */
    public <T extends TextLayout> T createLayoutAt(DrawContext context, String text, RectF rect,
                                                   float charSpace, float lineSpace, AutoReturnMode autoReturnMode, HorAlignment horAlignment, VerAlignment verAlignment) {
        T result = (T) new TextLayout(context.paint, text, charSpace, lineSpace, autoReturnMode, horAlignment, verAlignment, rect.width(), rect.height());
        result.drawAt(context.canvas, context.paint, rect.left, rect.top);
        return result;
    }

    public <T extends TextLayout> T createLayoutAt(DrawContext context, String text, RectF rect,
                                                   float charSpace, AutoReturnMode autoReturnMode, HorAlignment horAlignment) {
        // Line spacing is fixed at 0 and vertical alignment at Top.
        return createLayoutAt(context, text, rect, charSpace, 0, autoReturnMode, horAlignment, VerAlignment.Top);
    }

    public <T extends TextLayout> T createLayoutAt(DrawContext context, String text, RectF rect,
                                                   HorAlignment horAlignment) {
        // No character or line spacing, no auto-return and Top alignment; only the horizontal
        // alignment is chosen.
        return createLayoutAt(context, text, rect, 0, 0, AutoReturnMode.None, horAlignment, VerAlignment.Top);
    }

    public <T extends TextLayout> T createLayoutAt(DrawContext context, String text, RectF rect,
                                                   AutoReturnMode autoReturnMode, HorAlignment horAlignment) {
        return createLayoutAt(context, text, rect, 0, 0, autoReturnMode, horAlignment, VerAlignment.Top);
    }

    /** Whether the font can step up (fitHeight) without passing MAX_FONT_HEIGHT. */
    public boolean isExpandable() {
        // The check is done in millimetres: the current height is stepped up once by Units and
        // compared with MAX_FONT_HEIGHT converted the same way.
        return Units.stepUp(Units.fromInternal(getFontHeightRaw())) <= Units.fromInternal(MAX_FONT_HEIGHT);
    }

    /** Whether the font can step down (fitHeightDown) without going under MIN_TEXT_SIZE. */
    public boolean isCollapsible() {
        // Mirrors isExpandable, comparing one step down against MIN_TEXT_SIZE.
        return Units.stepDown(Units.fromInternal(getFontHeightRaw())) >= Units.fromInternal(MIN_TEXT_SIZE);
    }

    public boolean fitHeightDown() {
        float fontHeight = getFontHeightRaw();
        // The step is taken in millimetres and converted back to internal units. No bound is
        // applied here, so callers check isCollapsible first. The current height fills the width
        // slot of setSize, which uses only the height.
        return setSize(fontHeight, Units.toInternalF(Units.stepDown(Units.fromInternal(fontHeight))));
    }

    public boolean fitHeight() {
        float fontHeight = getFontHeightRaw();
        // Like fitHeightDown but one step up; isExpandable is the matching check.
        return setSize(fontHeight, Units.toInternalF(Units.stepUp(Units.fromInternal(fontHeight))));
    }

    public enum AutoReturnMode {
        None, Char, Word;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static AutoReturnMode[] allValues() {
            return new AutoReturnMode[]{None, Char, Word};
        }
    }

    public enum LineSpaceMode {
        LineSpace_1_0, // 默认为行高
        LineSpace_1_2, // 1.2倍标准行间距
        LineSpace_1_5, // 1.5倍标准行间距
        LineSpace_2_0; // 2.0倍标准行间距

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static LineSpaceMode[] allValues() {
            return new LineSpaceMode[]{LineSpace_1_0, LineSpace_1_2, LineSpace_1_5, LineSpace_2_0};
        }
    }

    /**
     * 文本排版类
     */
    public static class TextLayout extends TextLayoutBlock {
        /**
         * Scales the minimum text size, the spacings and the box size from millimetres to paint
         * units through scaleValue before handing them to the block.
         */
        public TextLayout(LabelParams environment, Paint paint, String text,
                          float charSpace, float lineSpace, AutoReturnMode autoReturnMode, HorAlignment horAlignment, VerAlignment verAlignment, float w, float h) {
            super(paint, text, scaleValue(environment, MIN_TEXT_SIZE), scaleValue(environment, charSpace), scaleValue(environment, lineSpace), autoReturnMode, horAlignment, verAlignment, scaleValue(environment, w), scaleValue(environment, h));
        }

        /**
         * Takes every value already in paint units, with no environment conversion.
         */
        public TextLayout(Paint paint, String text,
                          float charSpace, float lineSpace, AutoReturnMode autoReturnMode, HorAlignment horAlignment, VerAlignment verAlignment, float w, float h) {
            super(paint, text, MIN_TEXT_SIZE, charSpace, lineSpace, autoReturnMode, horAlignment, verAlignment, w, h);
        }

        // Infinite values are passed through unscaled
        public static float scaleValue(LabelParams environment, float pixel) {
            return pixel > Float.MAX_VALUE ? pixel : environment.mmToDpiF(pixel);
        }
    }

    public static class LineSpaceConverter extends ValueConverter {
        public LineSpaceConverter() {
            super();
        }

        public LineSpaceConverter(int flags) {
            super();
        }

        @Override
        public String convertToString(Object value) {
            if (value instanceof LineSpaceMode) {
                switch ((LineSpaceMode) value) {
                    case LineSpace_1_0:
                        return "1_0";
                    case LineSpace_1_2:
                        return "1_2";
                    case LineSpace_1_5:
                        return "1_5";
                    case LineSpace_2_0:
                        return "2_0";
                }
            }
            return super.convertToString(value);
        }

        @Override
        public Object convert(Object value) {
            // Presets and PrecisionFloat values pass through unchanged, and boxed Float, Double
            // and Integer values are wrapped as PrecisionFloat.
            if (value instanceof LineSpaceMode) {
                return value;
            } else if (value instanceof PrecisionFloat) {
                return value;
            } else if (value instanceof Float) {
                return new PrecisionFloat((Float) value);
            } else if (value instanceof Double) {
                return new PrecisionFloat((Double) value);
            } else if (value instanceof Integer) {
                return new PrecisionFloat(((Integer) value).intValue());
            } else if (value instanceof String) {
                // The short tokens are matched first, ignoring case.
                if (((String) value).compareToIgnoreCase("1_0") == 0)
                    return LineSpaceMode.LineSpace_1_0;
                if (((String) value).compareToIgnoreCase("1_2") == 0)
                    return LineSpaceMode.LineSpace_1_2;
                if (((String) value).compareToIgnoreCase("1_5") == 0)
                    return LineSpaceMode.LineSpace_1_5;
                if (((String) value).compareToIgnoreCase("2_0") == 0)
                    return LineSpaceMode.LineSpace_2_0;

                // Next, a string that names an enum constant is accepted, for example
                // "LineSpace_1_5".
                LineSpaceMode mode = EnumUtils.parseEnumOrDefault(LineSpaceMode.class, value, null);
                if (mode != null)
                    return mode;
            }
            // Strings that match no preset, and any other type, fall through to numeric reading
            // here; hasLineSpace treats a null result as no spacing.
            return PrecisionFloat.fromObject(value);
        }
    }
}
