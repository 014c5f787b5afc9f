/*
 * Adds font settings to a content control and turns them into an Android text paint and text
 * layouts. Font name, height, style bits, character and line spacing, wrapping mode and auto
 * height are stored as Property values and read through the inherited getters. createPaint builds
 * a TextPaint from these settings. createPaintLayout and layoutText then hand that paint, with
 * spacing, alignment and size, to a TextLayout. Line spacing may be stored either as a LineSpace
 * preset or as a number, and LineSpaceConverter maps between the two and their text form.
 */
package com.syrovia.editor.label.control;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.syrovia.common.ObjectUtils;

import app.model.ValueConverter;
import app.model.Property;
import app.label.LabelParams;
import core.common.editor.elements.context.FontSource;
import core.common.editor.elements.drawing.FontSizes;
import core.common.editor.elements.drawing.TextBlock;
import core.common.fonts.FontLoader;
import core.common.utils.NumericValue;
import com.syrovia.common.StringUtils;

import com.syrovia.cloud.font.FontManager;

import java.util.Map;

/**
 * 字体控件
 */
public abstract class FontControl extends ContentControl {

	/**
	 * Lower bound for text size: createPaint clamps the paint size to it, and every TextLayout
	 * receives it as its minimum size.
	 */
	public static final float MIN_FONT_SIZE = FontSizes.fromPoints(3.0);

	static {
		FontSizes.fromPoints(300.0);
	}

	public static final String DEFAULT_FONT_NAME = LabelParams.DEFAULT_FONT;
	public static final float DEFAULT_FONT_HEIGHT = FontSizes.fromPoints(7.0);

	public static final Property FONT_NAME = new Property(FontControl.class, "fontName", DEFAULT_FONT_NAME, 4098);
	public static final Property FONT_HEIGHT = new Property(FontControl.class, "fontHeight", DEFAULT_FONT_HEIGHT, 4098);
	public static final Property FONT_STYLE = new Property(FontControl.class, "fontStyle", 0, 6146);
	public static final Property CHAR_SPACE = new Property(FontControl.class, "charSpace", 0.0, 2);

	/**
	 * The allowed values are the AutoReturnMode constants, and the default is no wrapping.
	 */
	public static final Property AUTO_RETURN = new Property(FontControl.class, "autoReturn", AutoReturnMode.values(), AutoReturnMode.None, 2);
	public static final Property AUTO_HEIGHT = new Property(FontControl.class, "autoHeight", true, 4138);

	/**
	 * Because of the converter, the stored value can be either a LineSpace preset or a
	 * NumericValue, and createPaintLayout handles both.
	 */
	public static final Property LINE_SPACE = new Property(FontControl.class, "lineSpace", LineSpace.LineSpace_1_0, 2, new LineSpaceConverter());

	public enum AutoReturnMode {
		None,   // 不自动换行
		Char,   // 逐字符换行
		Word,   // 按单词换行
	}

	public enum LineSpace {
		LineSpace_1_0,   // 单倍行距
		LineSpace_1_2,   // 1.2 倍行距
		LineSpace_1_5,   // 1.5 倍行距
		LineSpace_2_0,   // 两倍行距
	}

	public static class LineSpaceConverter extends ValueConverter {

		@SuppressWarnings("SwitchStatementWithTooFewBranches")
		@Override
		public String formatValue(Object value) {
			if (value instanceof LineSpace) {
				switch ((LineSpace) value) {
					case LineSpace_1_2:
						return "1_2";
					case LineSpace_1_5:
						return "1_5";
					case LineSpace_2_0:
						return "2_0";
				}
				return "1_0";
			}
			return super.formatValue(value);
		}

		@SuppressWarnings({"IfCanBeSwitch", "RedundantIfStatement"})
		@Override
		public Object parseValue(Object value) {
			if (value instanceof LineSpace) {
				return value;
			} else if (value instanceof NumericValue) {
				return value;
			} else if (value instanceof Float) {
				return new NumericValue(((Float) value).floatValue());
			} else if (value instanceof Double) {
				return new NumericValue(((Double) value).doubleValue());
			} else if (value instanceof Integer) {
				return new NumericValue(((Integer) value).intValue());
			} else if (value instanceof String) {
				String s = (String) value;
				if (s.compareToIgnoreCase("1_0") == 0) {
					return LineSpace.LineSpace_1_0;
				}
				if (s.compareToIgnoreCase("1_2") == 0) {
					return LineSpace.LineSpace_1_2;
				}
				if (s.compareToIgnoreCase("1_5") == 0) {
					return LineSpace.LineSpace_1_5;
				}
				if (s.compareToIgnoreCase("2_0") == 0) {
					return LineSpace.LineSpace_2_0;
				}
				// A string that is not a factor code is tried as a constant name. Whatever remains
				// unmatched ends at NumericValue.valueOf.
				LineSpace e = ObjectUtils.toEnum(LineSpace.class, value);
				if (e != null) {
					return e;
				}
			}
			return NumericValue.valueOf(value);
		}
	}

	public static void checkMap(Map<String, String> map) {
		if (map != null) {
			map.size();
		}
	}

	public FontControl(LabelParams editor) {
		super(editor);
	}

	public float getFontSize() {
		return getFontHeight();
	}

	public boolean isAutoHeight() {
		return getBoolean(AUTO_HEIGHT);
	}

	public AutoReturnMode getAutoReturn() {
		return getEnum(AutoReturnMode.values(), AUTO_RETURN);
	}

	public float getFontHeight() {
		return getFloat(FONT_HEIGHT);
	}

	public String getFontName() {
		return getString(FONT_NAME);
	}

	/**
	 * The stored height is in FontSizes units; this converts it to points for display and size
	 * lookup.
	 */
	public float getFontHeightPt() {
		return FontSizes.toPoints(getFloat(FONT_HEIGHT));
	}

	public int getFontStyle() {
		return getInt(FONT_STYLE);
	}

	/**
	 * There are two constructors: the editor-based one converts every length, including the
	 * minimum font size, to pixels, while the other takes values already in pixels.
	 */
	public static class TextLayout extends TextBlock {
		public TextLayout(LabelParams editor, Paint paint, String text, float charSpace, float lineSpace,
		                  AutoReturnMode autoReturn, HorizontalAlignment horAlign, VerticalAlignment verAlign,
		                  float width, float height) {
			super(paint, text,
					scaleValue(editor, FontControl.MIN_FONT_SIZE), scaleValue(editor, charSpace),
					scaleValue(editor, lineSpace), autoReturn, horAlign, verAlign,
					scaleValue(editor, width), scaleValue(editor, height));
		}

		public static float scaleValue(LabelParams editor, float value) {
			// Only positive infinity exceeds Float.MAX_VALUE (NaN compares false), so an unbounded
			// width or height stays infinite instead of going through toPixels.
			if (value > Float.MAX_VALUE) {  // 非具体数值（如无穷大）
				return value;
			}
			return editor.toPixels(value);
		}

		public TextLayout(Paint paint, String text, float charSpace, float lineSpace,
		                  AutoReturnMode autoReturn, HorizontalAlignment horAlign, VerticalAlignment verAlign,
		                  float width, float height) {
			super(paint, text, FontControl.MIN_FONT_SIZE, charSpace, lineSpace, autoReturn, horAlign, verAlign,
					width, height);
		}
	}

	public <T extends TextLayout> T layoutText(DrawContext dc, String text, RectF pos, HorizontalAlignment horAlign) {
		return layoutText(dc, text, pos, 0, 0, AutoReturnMode.None, horAlign, VerticalAlignment.Top);
	}

	public <T extends TextLayout> T layoutText(DrawContext dc, String text, RectF pos, AutoReturnMode autoReturn, HorizontalAlignment horAlign) {
		return layoutText(dc, text, pos, 0, 0, autoReturn, horAlign, VerticalAlignment.Top);
	}

	public <T extends TextLayout> T layoutText(DrawContext dc, String text, RectF pos,
			float charSpace, float lineSpace, AutoReturnMode autoReturn, HorizontalAlignment horAlign, VerticalAlignment verAlign) {
		// The pixel constructor is used, so the rectangle and spacings must already be in canvas
		// pixels. The layout is drawn at the rectangle's top-left corner before it is returned,
		// and the returned object is always a plain TextLayout whatever T the caller binds.
		TextLayout layout = new TextLayout(dc.paint, text, charSpace, lineSpace,
				autoReturn, horAlign, verAlign, pos.width(), pos.height());
		layout.draw(dc.canvas, dc.paint, pos.left, pos.top);
		@SuppressWarnings("unchecked") T t = (T) layout;
		return t;
	}

	/**
	 * Each flag chooses between the stored property and a neutral default: zero spacing, no
	 * wrapping, Left/Top alignment, or zero size. All values are in editor units, and the
	 * editor-based TextLayout constructor converts them to pixels.
	 */
	public <T extends TextLayout> T createPaintLayout(Paint paint, String content, boolean useCharSpace, boolean useLineSpace,
	                                                  boolean useAutoReturn, boolean useHorizontalAlignment,
	                                                  boolean useVerticalAlignment, boolean useWidthAsHeight,
	                                                  boolean useHeightAsWidth) {

		LabelParams editor = this.editor;

		float charSpace = 0;
		if (useCharSpace) {
			charSpace = getFloat(CHAR_SPACE);
		}

		float lineSpace = 0;
		if (useLineSpace) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			// The ascent is negative, so with ascent -20 and descent 5 the text height is 25
			// pixels.
			float textHeight = fm.descent - fm.ascent;
			// With Stretch vertical alignment the line spacing stays 0 whatever is stored.
			if (getVerAlignment() != VerticalAlignment.Stretch) {
				Object value = getValue(LINE_SPACE);
				if (!(value instanceof LineSpace)) {
					// A numeric spacing is used directly, and anything unreadable becomes 0.
					lineSpace = NumericValue.toFloat(value, 0.0f);
				} else {
					switch ((LineSpace) value) {
						case LineSpace_1_0:
							break;
						case LineSpace_1_2:
							// The preset adds a fraction of one text height in editor units. With
							// a 25-pixel text height, 1.2 adds 0.2 × 25 pixels, 1.5 adds half of
							// it and 2.0 adds all of it.
							lineSpace = (float) (editor.toUnits(textHeight) * 0.2);
							break;
						case LineSpace_1_5:
							lineSpace = (float) (editor.toUnits(textHeight) * 0.5);
							break;
						case LineSpace_2_0:
							lineSpace = (float) (editor.toUnits(textHeight) * 1.0);
							break;
					}
				}
			}
		}

		AutoReturnMode autoReturn = AutoReturnMode.None;
		if (useAutoReturn) {
			autoReturn = getAutoReturn();
		}

		HorizontalAlignment horAlign = HorizontalAlignment.Left;
		if (useHorizontalAlignment) {
			horAlign = getHorAlignment();
		}

		VerticalAlignment verAlign = VerticalAlignment.Top;
		if (useVerticalAlignment) {
			verAlign = getVerAlignment();
		}

		// The width is taken from the layout height, and below the height from the layout width,
		// so a caller can lay text out across a rotated box.
		float width = 0;
		if (useWidthAsHeight) {
			width = getLayoutHeight();
		}

		float height = 0;
		if (useHeightAsWidth) {
			height = getLayoutWidth();
		}

		@SuppressWarnings("unchecked") T t = (T) new TextLayout(editor, paint, content,
				charSpace, lineSpace, autoReturn, horAlign, verAlign, width, height);

		return t;
	}

	@Override
	public Paint createPaint(DrawResult dr) {
		Paint paint = new TextPaint();
		super.applyPaint(paint, dr);

		// The typeface is only looked up when the editor has a font source. If the named font is
		// not found, the default font is tried unless the name already is the default. If both
		// lookups fail, the paint keeps the typeface it had after applyPaint.
		FontSource source = editor.fontSource;
		if (source != null) {
			String fontName = getFontName();
			FontLoader loader = (FontLoader) source;
			Typeface face = FontManager.getTypeface(fontName);
			if (face == null && !StringUtils.isEmpty(DEFAULT_FONT_NAME) && !DEFAULT_FONT_NAME.equalsIgnoreCase(getFontName())) {
				face = FontManager.getTypeface(DEFAULT_FONT_NAME);
			}
			if (face != null) {
				paint.setTypeface(face);
			}
		}

		// The size is clamped so a height below 3 points still renders at the 3-point size in
		// pixels.
		float size = editor.toPixels(FontControl.MIN_FONT_SIZE);
		paint.setTextSize(Math.max(editor.toPixels(getFontHeight()), size));

		// 位标志：1 加粗，2 斜体，4 下划线，8 删除线
		paint.setFakeBoldText((getFontStyle() & 1) != 0);
		// Italic is simulated by a negative horizontal skew, which slants glyph tops to the right.
		paint.setTextSkewX((getFontStyle() & 2) != 0 ? -0.25f : 0);
		paint.setUnderlineText((getFontStyle() & 4) != 0);
		paint.setStrikeThruText((getFontStyle() & 8) != 0);
		paint.setLinearText(true);
		paint.setTextAlign(Paint.Align.LEFT);
		return paint;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder().append(super.toString()).append(", ").append(getFontName()).append(", ");
		float h = getFontHeightPt();
		// A height that matches a named size in FontSizes prints that name; otherwise the point
		// value is formatted as a number.
		int index = FontSizes.indexOf(h);
		if (index >= 0) {
			builder.append(FontSizes.SIZES[index].name);
		} else {
			builder.append(FontSizes.Formatter.format(h));
		}
		return builder.toString();
	}

	public boolean setAutoHeight(boolean value) {
		return setValue(AUTO_HEIGHT, value);
	}

	/**
	 * Only the height argument is stored as the font height; the width argument is not read.
	 */
	public boolean setFontHeight(float width, float height) {
		return setValue(FONT_HEIGHT, height);
	}
}
