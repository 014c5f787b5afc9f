/*
 * Text view that tints its text and non-stateful compound drawables with a lighting color chosen
 * from its drawable state. drawableStateChanged picks the disabled, pressed, focused, selected or
 * normal color, caches the choice in currentColor and applies it only when it differs.
 * refreshDrawableState clears that cache, and the text-color and compound-drawable setters call
 * it, so their changes are re-tinted. textColor holds the untinted base color that each tint is
 * mixed with.
 */
package com.syrovia.view.ios;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.StateSet;

import com.syrovia.myshop.R;
import com.syrovia.view.DzMarqueeView;

public class IOSTextView extends DzMarqueeView implements IOSSelectable {
    /**
     * Untinted base color, taken only from non-stateful colors and mixed with the current lighting
     * color.
     */
    public int textColor;
    public int lightingColorNormal;
    public int lightingColorPressed;
    public int lightingColorFocused;
    public int lightingColorSelected;
    public int lightingColorDisabled;
    /**
     * When false, state changes leave the text and drawables as they are.
     */
    public boolean drawableStateChangeable = true;
    /**
     * Last lighting color applied; 0 means none yet, so a resolved color of 0 applies nothing.
     */
    public int currentColor = 0;

    public IOSTextView(Context context) {
        this(context, (AttributeSet)null);
    }

    public IOSTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the lighting colors from the IOSImageView attribute set with resource defaults. It
     * then passes the current text colors to setTextColor so textColor records a non-stateful
     * default and the tint is applied.
     */
    public IOSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IOSImageView);
        Resources res = context.getResources();
        int color = res.getColor(R.color.iOS_lightingColorNormal);
        this.lightingColorNormal = a.getColor(R.styleable.IOSImageView_lightingColorNormal, color);
        color = res.getColor(R.color.iOS_lightingColorPressed);
        this.lightingColorPressed = a.getColor(R.styleable.IOSImageView_lightingColorPressed, color);
        color = res.getColor(R.color.iOS_lightingColorFocused);
        this.lightingColorFocused = a.getColor(R.styleable.IOSImageView_lightingColorFocused, color);
        color = res.getColor(R.color.iOS_lightingColorSelected);
        this.lightingColorSelected = a.getColor(R.styleable.IOSImageView_lightingColorSelected, color);
        color = res.getColor(R.color.iOS_lightingColorDisabled);
        this.lightingColorDisabled = a.getColor(R.styleable.IOSImageView_lightingColorDisabled, color);
        a.recycle();
        this.setTextColor(this.getTextColors());
    }

    public int getLightingColorDisabled() {
        return this.lightingColorDisabled;
    }

    public int getLightingColorFocused() {
        return this.lightingColorFocused;
    }

    public int getLightingColorNormal() {
        return this.lightingColorNormal;
    }

    public int getLightingColorPressed() {
        return this.lightingColorPressed;
    }

    public int getLightingColorSelected() {
        return this.lightingColorSelected;
    }

    public boolean isDrawableStateChangeable() {
        return this.drawableStateChangeable;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.isDrawableStateChangeable()) {
            int[] stateSet = this.getDrawableState();
            int currentColor;
            // Priority is disabled, then pressed, focused and selected, then normal, and a zero
            // pressed, focused or selected color skips that state. Example: an enabled, selected
            // view with a pressed color of 0 uses lightingColorSelected even while pressed.
            if (!StateSet.stateSetMatches(ENABLED_STATE_SET, stateSet)) {
                currentColor = this.lightingColorDisabled;
            } else if (this.lightingColorPressed != 0 && StateSet.stateSetMatches(PRESSED_STATE_SET, stateSet)) {
                currentColor = this.lightingColorPressed;
            } else if (this.lightingColorFocused != 0 && StateSet.stateSetMatches(FOCUSED_STATE_SET, stateSet)) {
                currentColor = this.lightingColorFocused;
            } else if (this.lightingColorSelected != 0 && StateSet.stateSetMatches(SELECTED_STATE_SET, stateSet)) {
                currentColor = this.lightingColorSelected;
            } else {
                currentColor = this.lightingColorNormal;
            }

            if (currentColor != this.currentColor) {
                this.currentColor = currentColor;
                ColorFilter colorFilter = IOSImageView.getColorFilter(currentColor);
                ColorStateList tintList = this.getTextColors();
                // A stateful text color list keeps its own colors, and only a single color is
                // mixed. super.setTextColor is used so textColor keeps the base color and
                // refreshDrawableState is not triggered again.
                if (tintList == null || !tintList.isStateful()) {
                    super.setTextColor(IOSImageView.mixColors(this.textColor, currentColor));
                }

                Drawable[] drawables = this.getCompoundDrawables();
                if (drawables != null && drawables.length > 0) {
                    Drawable[] array = drawables;
                    int length = drawables.length;

                    for(int i = 0; i < length; ++i) {
                        Drawable d = array[i];
                        // Stateful drawables are left to their own states and get no filter.
                        if (d != null && !d.isStateful()) {
                            d.setColorFilter(colorFilter);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void refreshDrawableState() {
        // Clearing the cache makes the next drawableStateChanged apply its color even when the
        // state color is unchanged.
        this.currentColor = 0;
        super.refreshDrawableState();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Each drawable is mutated so the color filter applies only to this view's copy, not to
        // other users of the same resource.
        super.setCompoundDrawables(left != null ? left.mutate() : left, top != null ? top.mutate() : top, right != null ? right.mutate() : right, bottom != null ? bottom.mutate() : bottom);
        this.refreshDrawableState();
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start != null ? start.mutate() : start, top != null ? top.mutate() : top, end != null ? end.mutate() : end, bottom != null ? bottom.mutate() : bottom);
        this.refreshDrawableState();
    }

    public void setDrawableStateChangeable(boolean drawableStateChangeable) {
        this.drawableStateChangeable = drawableStateChangeable;
    }

    /**
     * The lighting setters recompute at once, and a changed color shows only if it belongs to the
     * current state.
     */
    public void setLightingColorDisabled(int lightingColorDisabled) {
        if (this.lightingColorDisabled != lightingColorDisabled) {
            this.lightingColorDisabled = lightingColorDisabled;
            this.drawableStateChanged();
        }
    }

    public void setLightingColorFocused(int lightingColorFocused) {
        if (this.lightingColorFocused != lightingColorFocused) {
            this.lightingColorFocused = lightingColorFocused;
            this.drawableStateChanged();
        }
    }

    public void setLightingColorNormal(int lightingColorNormal) {
        if (this.lightingColorNormal != lightingColorNormal) {
            this.lightingColorNormal = lightingColorNormal;
            this.drawableStateChanged();
        }
    }

    public void setLightingColorPressed(int lightingColorPressed) {
        if (this.lightingColorPressed != lightingColorPressed) {
            this.lightingColorPressed = lightingColorPressed;
            this.drawableStateChanged();
        }
    }

    public void setLightingColorSelected(int lightingColorSelected) {
        if (this.lightingColorSelected != lightingColorSelected) {
            this.lightingColorSelected = lightingColorSelected;
            this.drawableStateChanged();
        }
    }

    @Override
    public void setTextColor(int color) {
        // Records the new base and forces a re-tint, since drawableStateChanged would otherwise
        // see an unchanged state color and skip the mix.
        super.setTextColor(color);
        this.textColor = color;
        this.refreshDrawableState();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        // A stateful list leaves textColor as it was and is not mixed.
        if (colors != null && !colors.isStateful()) {
            this.textColor = colors.getDefaultColor();
        }

        this.refreshDrawableState();
    }
}
