// Stand-in for AndroidProject's ClearEditText (renamed into this tree as com.prirarel.widget.view):
// an input with a clear icon at its end, shown while it has focus and text; tapping the icon
// empties the input.
package com.prirarel.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * A system icon is used here, while AndroidProject's ClearEditText uses its own delete icon from
 * the app's drawables.
 */
public class ClearEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    private final Drawable mClearDrawable;
    private View.OnTouchListener mTouchListener;
    private View.OnFocusChangeListener mFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable drawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        mClearDrawable = drawable == null ? null : drawable.mutate();
        if (mClearDrawable != null) {
            int size = (int) (getTextSize() * 1.5f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        setDrawableVisible(false);
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setDrawableVisible(boolean visible) {
        if (mClearDrawable == null) return;
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    private boolean isDrawableVisible() {
        return mClearDrawable != null && getCompoundDrawablesRelative()[2] == mClearDrawable;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mFocusListener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Editable text = getText();
        setDrawableVisible(hasFocus && text != null && text.length() > 0);
        if (mFocusListener != null) mFocusListener.onFocusChange(view, hasFocus);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (isDrawableVisible()) {
            int x = (int) event.getX();
            boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int width = mClearDrawable.getBounds().width();
            boolean onIcon = rtl ? x <= getPaddingStart() + width : x >= getWidth() - getPaddingEnd() - width;
            if (onIcon) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                return true;
            }
        }
        return mTouchListener != null && mTouchListener.onTouch(view, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isFocused()) setDrawableVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
