/*
 * Shows the current printer's name in a single marquee line, or the text obtained for
 * dzp_str_printer when no printer is connected or chosen. When the printer has a non-zero status,
 * the status is appended and the error colour is used. The text is refreshed on attach, on handler
 * messages 11 to 13 while attached, and whenever the view becomes visible. Focus overrides keep
 * the view reporting itself as focused.
 */
package com.syrovia.cloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.common.m1_2;
import com.syrovia.data.DzPrinterInfo;
import com.syrovia.printer.e_2;
import com.syrovia.view.h0_2;
import com.syrovia.view.s_2;

import o4.a_2;

import p6.b_2;

public class CurrPrinterStateTextView extends AppCompatTextView {
    /**
     * Defaults, opaque white and opaque red, used unless the XML attributes override them.
     */
    private int normalTextColor = 0xffffffff;
    private int errorTextColor = 0xffff0000;

    public CurrPrinterStateTextView(Context context) {
        this(context, null);
    }

    @SuppressLint("Recycle")
    private void initAttribute(Context context, AttributeSet attrs) {
        // Each colour falls back to its field default when the attribute is not set.
        TypedArray array = context.obtainStyledAttributes(attrs, b_2.r_2.CurrPrinterStateTextView);

        normalTextColor = array.getColor(b_2.r_2.CurrPrinterStateTextView_normalTextColor, normalTextColor);
        errorTextColor = array.getColor(b_2.r_2.CurrPrinterStateTextView_errorTextColor, errorTextColor);
    }

    public CurrPrinterStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribute(context, attrs);

        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                updatePrinterValue();
                // The handler is built on each attach and passed to a_2.d_4.b, then handed to
                // a_2.d_4.k on detach. Clearing the field makes a second detach do nothing.
                // Ignored messages are still returned as handled.
                mCurrPrinterChangedHandler = s_2.b(msg -> {
                    switch (msg.what) {
                        case 11:
                        case 12:
                        case 13:
                            updatePrinterValue();
                            break;
                        default:
                            break;
                    }
                    return true;
                });
                a_2.d_4.b(mCurrPrinterChangedHandler);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (mCurrPrinterChangedHandler != null) {
                    a_2.d_4.k(mCurrPrinterChangedHandler);
                    mCurrPrinterChangedHandler = null;
                }
            }
        });
    }

    private Handler mCurrPrinterChangedHandler;

    private void updatePrinterValue() {
        String currText;
        int currTextColor;

        {
            e_2.o_2 state = a_2.G();
            // Either connected state counts. Any other state shows the default text in the normal
            // colour.
            boolean isConnected = state == e_2.o_2.Connected
                    || state == e_2.o_2.Connected2;
            if (!isConnected) {
                currText = h0_2.l(b_2.p_2.dzp_str_printer);
                currTextColor = normalTextColor;
            } else {
                DzPrinterInfo checkedPrinter = a_2.B();
                if (checkedPrinter == null) {
                    currText = h0_2.l(b_2.p_2.dzp_str_printer);
                    currTextColor = normalTextColor;
                } else {
                    currText = checkedPrinter.getShownDeviceName();
                    // A non-zero status appends the status text in parentheses, as name(status),
                    // and switches to the error colour.
                    if (checkedPrinter.mPrinterStatus != 0) {
                        currText = String.format("%s(%s)", currText, checkedPrinter.getPrinterStatus());
                        currTextColor = errorTextColor;
                    } else {
                        currTextColor = normalTextColor;
                    }
                }
            }
        }
        // Text and colour are written together only in this branch, so the colour changes only
        // when this check on the current text passes.
        if (m1_2.c0(getText().toString())
                || !m1_2.A(currText, getText().toString())) {
            setText(currText);
            setTextColor(currTextColor);
        }
    }

    @Override
    public boolean isFocused() {
        // Always reporting focus lets the marquee run, as TextView scrolls a marquee only when the
        // view is focused or selected.
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus loss is not passed on, so TextView never handles losing focus. Window focus loss
        // below is dropped the same way.
        if (focused)
            super.onFocusChanged(true, direction, previouslyFocusedRect);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE)
            updatePrinterValue();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus)
            super.onWindowFocusChanged(true);
    }
}
