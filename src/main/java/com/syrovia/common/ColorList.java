/*
 * Holds one or more packed ARGB colors and turns an Integer, another ColorList or a text list of
 * hex values into that array. parse is the strict path and returns null on any bad input.
 * toIntArray and parseOrDefault wrap it so callers get a non-null array that falls back to the
 * default color. Arrays handed in or out are shared by reference, not copied.
 */
package com.syrovia.common;

import android.graphics.Color;

import java.util.Arrays;

public class ColorList {
    public int[] values;

    public ColorList() {
    }

    /**
     * The weights 0.213, 0.715 and 0.072 sum to 1, so the result stays near 0..255, and min clamps
     * float rounding; alpha is ignored. Pure red (255,0,0) gives 0.213*255 = 54.3, truncated to
     * 54.
     */
    public static int grayLevel(int color) {
        float red = 0.213F * (float)Color.red(color);
        float redGreen = (float)Color.green(color) * 0.715F + red;
        int gray = (int)((float)Color.blue(color) * 0.072F + redGreen);
        return Math.min(gray, 255);
    }

    public static ColorList parse(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof Integer) {
            return new ColorList((Integer)value);
        } else if (value instanceof ColorList) {
            // The new object shares the source's array.
            return new ColorList(((ColorList)value).values);
        } else if (!(value instanceof String)) {
            return null;
        } else {
            String text = ((String)value).trim();
            String[] parts = StringUtils.splitList(text);
            if (parts != null) {
                int count = parts.length;
                if (count > 0) {
                    int[] colors = new int[count];

                    for(int i = 0; i < parts.length; ++i) {
                        String part = parts[i];
                        // One empty or non-hex piece fails the whole list instead of being
                        // skipped.
                        if (StringUtils.isEmpty(part)) {
                            return null;
                        }

                        if (part.startsWith("0x")) {
                            part = StringUtils.substring(part, 2);
                        }

                        try {
                            // 解析为 RGB 并补全不透明的 alpha 通道
                            long color = Long.parseLong(part, 16) | -16777216L;
                            // For "ff8000" the parse gives 0xFF8000 and the OR sets every high
                            // bit, so the int cast yields 0xFFFF8000. Eight-digit input also ends
                            // up opaque, because its alpha bits are overwritten.
                            colors[i] = (int)color;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    return new ColorList(colors);
                }
            }

            return null;
        }
    }

    /**
     * A ColorList input returns its own array, so writes to the result change that object.
     * Anything unparseable becomes a one-element array of defaultColor.
     */
    public static int[] toIntArray(Object value, int defaultColor) {
        if (value == null) {
            return new int[]{defaultColor};
        } else if (value instanceof Integer) {
            return new int[]{(Integer)value};
        } else if (value instanceof ColorList) {
            return ((ColorList)value).values;
        } else {
            return value instanceof String ? parseOrDefault((String)value, defaultColor) : new int[]{defaultColor};
        }
    }

    public static int[] parseOrDefault(String text, int defaultColor) {
        ColorList colorList = parse(text);
        return colorList == null ? new int[]{defaultColor} : colorList.values;
    }

    public ColorList(int color) {
        this.values = new int[]{color};
    }

    public ColorList(long color) {
        this.values = new int[]{(int)color};
    }

    /**
     * Unparseable text leaves the single color 0, which is transparent black.
     */
    public ColorList(String text) {
        this.values = parseOrDefault(text, 0);
    }

    public ColorList(int[] values) {
        this.values = values;
    }

    public ColorList(ColorList other) {
        this.values = other.values;
    }

    public boolean equalsValues(ColorList other) {
        return other != null ? this.arraysEqual(this.values, other.values) : false;
    }

    /**
     * If either array is null the result is false, so two instances whose values are both null are
     * unequal.
     */
    public boolean arraysEqual(int[] first, int[] second) {
        if (first != null && second != null) {
            if (first.length != second.length) {
                return false;
            } else {
                try {
                    for(int i = 0; i < first.length; ++i) {
                        if (first[i] != second[i]) {
                            return false;
                        }
                    }

                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else {
            return other instanceof ColorList ? this.equalsValues((ColorList)other) : false;
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.values);
    }

    @Override
    public String toString() {
        String result = "";
        // Alpha is masked off, and each color becomes six zero-padded lowercase hex digits, joined
        // with commas. 0xFF00FF00 gives "00ff00", and a null or empty array gives an empty string.
        if (this.values != null && this.values.length > 0) {
            for(int i = 0; i < this.values.length; ++i) {
                int rgb = this.values[i] & 16777215;
                String hex = String.format("%6s", Integer.toHexString(rgb)).replace(' ', '0');
                if (i == 0) {
                    result = result + hex;
                } else {
                    result = result + "," + hex;
                }
            }
        }

        return result;
    }
}
