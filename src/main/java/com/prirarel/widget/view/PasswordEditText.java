/*
 * A password field that shows a toggle icon at the end of the text while it has focus and contains
 * text. Tapping the icon switches between masked and plain text. The constructor registers the
 * instance as its own touch, focus and text listener through super. The overridden setters then
 * store outside listeners, which are called from the instance's own handlers instead of replacing
 * them. The current icon's Drawable visibility flag records whether the icon is shown, and
 * currentIcon records which of the two icons is in use.
 */
package com.prirarel.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import res.R;

/**
 * 密码输入框，带密码显示逻辑
 */
public final class PasswordEditText extends RegexEditText
    implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * This icon is shown while the text is masked. Both icons get their intrinsic size as bounds
     * because setCompoundDrawablesRelative draws drawables at the bounds they already have.
     */
    public final Drawable passwordOffIcon;

    public final Drawable passwordOnIcon;

    public Drawable currentIcon;

    @Nullable
    public OnTouchListener touchListener;

    @Nullable
    public OnFocusChangeListener focusListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);

        passwordOffIcon = ContextCompat.getDrawable(context, R.drawable.password_off_ic);
        passwordOffIcon.setBounds(0, 0, passwordOffIcon.getIntrinsicWidth(), passwordOffIcon.getIntrinsicHeight());
        passwordOnIcon = ContextCompat.getDrawable(context, R.drawable.password_on_ic);
        passwordOnIcon.setBounds(0, 0, passwordOnIcon.getIntrinsicWidth(), passwordOnIcon.getIntrinsicHeight());
        currentIcon = passwordOffIcon;

        // Masking starts on. The input pattern defaults to \S+ (one or more non-whitespace
        // characters), but only when none came from attributes.
        addInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

        if (getInputRegex() == null) {
            setInputRegex("\\S+");
        }

        // The icon starts hidden; focus or typing shows it.
        setIconVisible(false);

        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setIconVisible(boolean visible) {
        // The early return stops repeated calls from resetting the compound drawables. Only the
        // end slot changes; the start, top and bottom drawables are kept.
        if (currentIcon.isVisible() == visible) {
            return;
        }
        currentIcon.setVisible(visible, false);
        Drawable[] relativeDrawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(relativeDrawables[0], relativeDrawables[1],
            visible ? currentIcon : null, relativeDrawables[3]);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // On focus the icon appears only if there is text, and losing focus hides it. The outside
        // listener runs after this.
        if (hasFocus && getText() != null) {
            setIconVisible(getText().length() > 0);
        } else {
            setIconVisible(false);
        }
        if (focusListener != null) {
            focusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes made while the field is unfocused leave the icon alone.
        if (isFocused()) {
            setIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean hitIcon;

        int x = (int) event.getX();
        // Worked example for LTR: width 600, end padding 20 and a 48-pixel icon give a hit band of
        // 532 < x < 580. In RTL the band is measured from the left edge, past the start padding.
        switch (getLayoutDirection()) {
            case View.LAYOUT_DIRECTION_RTL: {
                hitIcon = x > getPaddingStart() && x < getPaddingStart() + currentIcon.getIntrinsicWidth();
                break;
            }
            case View.LAYOUT_DIRECTION_LTR: {
                hitIcon = x > getWidth() - currentIcon.getIntrinsicWidth() - getPaddingEnd() && x < getWidth() - getPaddingEnd();
                break;
            }
            default: {
                hitIcon = false;
                break;
            }
        }

        // While the icon is visible, every touch inside its band is consumed, so the field does
        // not move the cursor there. The toggle happens only on ACTION_UP.
        if (currentIcon.isVisible() && hitIcon) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    if (currentIcon == passwordOffIcon) {
                        currentIcon = passwordOnIcon;
                        // Changing the transformation method also swaps the shown icon, through
                        // updateCompoundDrawables.
                        setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        updateCompoundDrawables();
                    } else if (currentIcon == passwordOnIcon) {
                        currentIcon = passwordOffIcon;
                        setTransformationMethod(PasswordTransformationMethod.getInstance());
                        updateCompoundDrawables();
                    }

                    // move cursor position to end
                    Editable text = getText();
                    if (text != null) {
                        setSelection(text.toString().length());
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        } else if (touchListener != null) {
            return touchListener.onTouch(view, event);
        }
        return false;
    }

    public final void updateCompoundDrawables() {
        // Unlike setIconVisible, this puts currentIcon in the end slot unconditionally. It is used
        // after a toggle, while the icon is visible.
        Drawable[] relativeDrawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(relativeDrawables[0], relativeDrawables[1],
            currentIcon, relativeDrawables[3]);
    }

    @Override
    public void setOnFocusChangeListener(@Nullable OnFocusChangeListener listener) {
        // Stores the listener instead of replacing this class's own focus handling, which calls it
        // after updating the icon.
        focusListener = listener;
    }

    @Override
    public void setOnTouchListener(@Nullable OnTouchListener listener) {
        touchListener = listener;
    }
}
