/*
 * Tints the view's drawable with a color-matrix filter that follows the enabled, pressed, focused
 * and selected states. Per-state lighting colors and a foreground color come from XML attributes
 * with resource defaults. On each drawable state change the state's lighting color is chosen,
 * mixed with the foreground by mixColors, and turned into a filter by getColorFilter, which caches
 * filters in a map shared by all instances. appliedColor remembers the last lighting color so an
 * unchanged choice leaves the filter alone; refreshDrawableState and setForegroundColor clear it
 * to force a rebuild.
 */
package com.syrovia.view.ios;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.StateSet;

import com.syrovia.common.ColorList;
import com.syrovia.myshop.R;
import com.syrovia.view.DzImageView;

import java.util.HashMap;

public class IOSImageView extends DzImageView
        implements IOSSelectable {

    public int foregroundColor;
    public int lightingColorNormal;
    public int lightingColorPressed;
    public int lightingColorFocused;
    public int lightingColorSelected;
    public int lightingColorDisabled;
    /**
     * Lighting color behind the current filter; 0 means none recorded, so the next state change
     * sets the filter unless the chosen color is itself 0.
     */
    public int appliedColor = 0;
    public boolean drawableStateChangeable = true;

    /**
     * Filters keyed by mixed ARGB color, shared by every instance and read or written only inside
     * blocks synchronized on the map.
     */
    @SuppressLint("UseSparseArrays")
    public static final HashMap<Integer, ColorFilter> colorFilterCache = new HashMap<>(7);

    public IOSImageView(Context context) {
        this(context, null);
    }

    public IOSImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each color comes from its IOSImageView attribute, or from the matching iOS_ resource color
     * when the attribute is absent.
     */
    public IOSImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IOSImageView);
        Resources res = context.getResources();
        int defForegroundColor = res.getColor(R.color.iOS_foregroundColor);
        foregroundColor = a.getColor(R.styleable.IOSImageView_foregroundColor, defForegroundColor);
        int defLightingColorNormal = res.getColor(R.color.iOS_lightingColorNormal);
        lightingColorNormal = a.getColor(R.styleable.IOSImageView_lightingColorNormal, defLightingColorNormal);
        int defLightingColorPressed = res.getColor(R.color.iOS_lightingColorPressed);
        lightingColorPressed = a.getColor(R.styleable.IOSImageView_lightingColorPressed, defLightingColorPressed);
        int defLightingColorFocused = res.getColor(R.color.iOS_lightingColorFocused);
        lightingColorFocused = a.getColor(R.styleable.IOSImageView_lightingColorFocused, defLightingColorFocused);
        int defLightingColorSelected = res.getColor(R.color.iOS_lightingColorSelected);
        lightingColorSelected = a.getColor(R.styleable.IOSImageView_lightingColorSelected, defLightingColorSelected);
        int defLightingColorDisabled = res.getColor(R.color.iOS_lightingColorDisabled);
        lightingColorDisabled = a.getColor(R.styleable.IOSImageView_lightingColorDisabled, defLightingColorDisabled);
        a.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        if (!isDrawableStateChangeable())
            return;

        Drawable d = getDrawable();
        // Stateful drawables handle their own state appearance, so only plain drawables are tinted
        // here.
        if (d != null && !d.isStateful()) {
            int newColor;
            int[] state = getDrawableState();
            // Checked in priority order: disabled, then pressed, focused, selected, and normal
            // otherwise; a pressed, focused or selected color of 0 skips that state, while the
            // disabled color is used whatever its value.
            if (!StateSet.stateSetMatches(ENABLED_STATE_SET, state)) {
                newColor = lightingColorDisabled;
            } else if (lightingColorPressed != 0 && StateSet.stateSetMatches(PRESSED_STATE_SET, state)) {
                newColor = lightingColorPressed;
            } else if (lightingColorFocused != 0 && StateSet.stateSetMatches(FOCUSED_STATE_SET, state)) {
                newColor = lightingColorFocused;
            } else if (lightingColorSelected != 0 && StateSet.stateSetMatches(SELECTED_STATE_SET, state)) {
                newColor = lightingColorSelected;
            } else {
                newColor = lightingColorNormal;
            }

            // Skips rebuilding the filter when the same lighting color is already applied.
            if (newColor != appliedColor) {
                appliedColor = newColor;
                setColorFilter(getColorFilter(mixColors(newColor, foregroundColor)));
            }
        }
    }

    @Override
    public void refreshDrawableState() {
        // Clearing the remembered color makes the next state change reapply the filter even if the
        // chosen color is unchanged.
        appliedColor = 0;
        super.refreshDrawableState();
    }

    /**
     * If either color's RGB bits are exactly 0x010101, returns a gray at the other color's gray
     * level with alpha equal to the two alphas multiplied over 255; otherwise white on either side
     * returns the other color unchanged, and any other pair is multiplied channel by channel over
     * 255.
     */
    public static int mixColors(int lightingColor, int foregroundColor) {
        if ((lightingColor & 0x00ffffff) == 0x00010101) {
            int rgb = ColorList.grayLevel(foregroundColor);
            int a = Color.alpha(lightingColor);
            return Color.argb(Color.alpha(foregroundColor)
                    * a / 0xff, rgb, rgb, rgb);
        }
        if ((foregroundColor & 0x00ffffff) == 0x00010101) {
            int rgb = ColorList.grayLevel(lightingColor);
            int a = Color.alpha(lightingColor);
            return Color.argb(Color.alpha(foregroundColor)
                    * a / 0xff, rgb, rgb, rgb);
        }

        if (lightingColor == Color.WHITE) return foregroundColor;
        if (foregroundColor == Color.WHITE) return lightingColor;
        // For example, lighting 0x80FF8000 and foreground 0xFF808080 give alpha 128, red
        // 255·128/255 = 128, green 128·128/255 = 64 after integer division, and blue 0, so
        // 0x80804000.
        int a = Color.alpha(lightingColor) * Color.alpha(foregroundColor) / 0xff;
        int r = Color.red(lightingColor) * Color.red(foregroundColor) / 0xff;
        int g = Color.green(lightingColor) * Color.green(foregroundColor) / 0xff;
        int b = Color.blue(lightingColor) * Color.blue(foregroundColor) / 0xff;
        return Color.argb(a, r, g, b);
    }

    /**
     * Returns null for white so the view's filter is cleared; otherwise returns the cached filter
     * or builds one.
     */
    public static ColorFilter getColorFilter(int color) {
        if (color == Color.WHITE) return null;
        ColorFilter colorFilter;
        synchronized (colorFilterCache) {
            if (colorFilterCache.containsKey(color)) {
                colorFilter = colorFilterCache.get(color);
                return colorFilter;
            }
        }

        // A color with RGB bits 0x010101 becomes a desaturating matrix whose alpha coefficient,
        // entry 18 (row 3, column 3 of the 4×5 matrix), is the color's alpha scaled to 0..1.
        if ((color & 0x00ffffff) == 0x00010101) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            float a = ((color >>> 24) & 0xff) / 255f;
            float[] mat = matrix.getArray();
            mat[18] = a;
            colorFilter = new ColorMatrixColorFilter(matrix);
        } else {
            // Other colors scale each channel by its own component over 255; 0x80FF8000 keeps red,
            // scales green by about 0.502, drops blue and scales alpha by about 0.502.
            colorFilter = new ColorMatrixColorFilter(new float[]{
                    ((color >>> 16) & 0xff) / 255f, 0, 0, 0, 0,
                    0, ((color >>> 8) & 0xff) / 255f, 0, 0, 0,
                    0, 0, (color & 0xff) / 255f, 0, 0,
                    0, 0, 0, ((color >>> 24) & 0xff) / 255f, 0
            });
        }

        // Stored under the lock so later calls for the same color reuse this filter.
        synchronized (colorFilterCache) {
            colorFilterCache.put(color, colorFilter);
        }
        return colorFilter;
    }

    /**
     * @return the foregroundColor
     */
    public int getForegroundColor() {
        return foregroundColor;
    }

    /**
     * @param foregroundColor the foregroundColor to set
     */
    public void setForegroundColor(int foregroundColor) {
        // appliedColor holds the lighting color, not the mixed one, so it must be cleared here or
        // the unchanged lighting color would skip rebuilding the filter with the new foreground.
        if (this.foregroundColor != foregroundColor) {
            this.foregroundColor = foregroundColor;
            appliedColor = 0;
            this.drawableStateChanged();
        }
    }

    /**
     * @return the lightingColorDisabled
     */
    public int getLightingColorDisabled() {
        return lightingColorDisabled;
    }

    /**
     * @param lightingColorDisabled the lightingColorDisabled to set
     */
    public void setLightingColorDisabled(int lightingColorDisabled) {
        // No reset is needed: if the changed color is the one now chosen, it differs from
        // appliedColor and the filter is rebuilt.
        if (this.lightingColorDisabled != lightingColorDisabled) {
            this.lightingColorDisabled = lightingColorDisabled;
            this.drawableStateChanged();
        }
    }

    /**
     * @return the lightingColorFocused
     */
    public int getLightingColorFocused() {
        return lightingColorFocused;
    }

    /**
     * @param lightingColorFocused the lightingColorFocused to set
     */
    public void setLightingColorFocused(int lightingColorFocused) {
        if (this.lightingColorFocused != lightingColorFocused) {
            this.lightingColorFocused = lightingColorFocused;
            this.drawableStateChanged();
        }
    }

    /**
     * @return the lightingColorNormal
     */
    public int getLightingColorNormal() {
        return lightingColorNormal;
    }

    /**
     * @param lightingColorNormal the lightingColorNormal to set
     */
    public void setLightingColorNormal(int lightingColorNormal) {
        if (this.lightingColorNormal != lightingColorNormal) {
            this.lightingColorNormal = lightingColorNormal;
            this.drawableStateChanged();
        }
    }

    /**
     * @return the lightingColorPressed
     */
    public int getLightingColorPressed() {
        return lightingColorPressed;
    }

    /**
     * @param lightingColorPressed the lightingColorPressed to set
     */
    public void setLightingColorPressed(int lightingColorPressed) {
        if (this.lightingColorPressed != lightingColorPressed) {
            this.lightingColorPressed = lightingColorPressed;
            this.drawableStateChanged();
        }
    }

    /**
     * @return the lightingColorSelected
     */
    public int getLightingColorSelected() {
        return lightingColorSelected;
    }

    /**
     * @param lightingColorSelected the lightingColorSelected to set
     */
    public void setLightingColorSelected(int lightingColorSelected) {
        if (this.lightingColorSelected != lightingColorSelected) {
            this.lightingColorSelected = lightingColorSelected;
            this.drawableStateChanged();
        }
    }

    /**
     * @return the drawableStateChangeable
     */
    public boolean isDrawableStateChangeable() {
        return drawableStateChangeable;
    }

    /**
     * @param drawableStateChangeable the drawableStateChangeable to set
     */
    public void setDrawableStateChangeable(boolean drawableStateChangeable) {
        // Does not reapply the filter; the flag takes effect on the next drawable state change.
        this.drawableStateChangeable = drawableStateChangeable;
    }

}
