/*
 * Shows the current printer's name on one line that scrolls as a marquee, in the error color with
 * the status in brackets when the printer reports a fault. The focus overrides keep the marquee
 * running by always reporting focus and dropping loss-of-focus notices. While the view is
 * attached, a handler registered with DzPrinterManager.piCurrChanged calls updateText on message
 * codes 11, 12 and 13. That handler is created on attach and removed on detach, and updateText
 * also runs on attach and whenever the view becomes visible.
 */
package com.syrovia.viewcontroller.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.PrinterApi;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;

import com.syrovia.myshop.R;

public class CurrPrinterStateTextView
        extends AppCompatTextView {

    public int normalTextColor = 0xFFFFFFFF; // 正常时的文字颜色

    public int errorTextColor = 0xFFFF0000; // 有故障时的文字颜色

    public CurrPrinterStateTextView(Context context) {
        this(context, null);
    }

    @SuppressLint("Recycle")
    public final void initAttributes(Context context, AttributeSet attrs) {
        // Field initialisers have already run when the constructor calls this, so the current
        // colors serve as fallbacks for attributes not set in XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CurrPrinterStateTextView);
        normalTextColor = typedArray.getColor(R.styleable.CurrPrinterStateTextView_normalTextColor, normalTextColor);
        errorTextColor = typedArray.getColor(R.styleable.CurrPrinterStateTextView_errorTextColor, errorTextColor);
    }

    /**
     * 始终视为已获得焦点，以支持跑马灯效果(滚动效果)
     *
     * @return 始终返回true
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * 视图的焦点状态发生了改变
     */
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // 忽略失去焦点的通知，使跑马灯效果不被中断
        if (focused) {
            super.onFocusChanged(true, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-reads the printer state whenever the view becomes visible; other visibility values
        // leave the text as it is.
        if (visibility == View.VISIBLE) {
            refreshView(this);
        }
    }


    /**
     * 窗口焦点状态发生改变，仅在窗口获取焦点时交给父类处理。
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // 忽略失去窗口焦点的通知，使跑马灯效果不被中断
        if (hasWindowFocus) {
            super.onWindowFocusChanged(true);
        }
    }

    public CurrPrinterStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);

        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // A single line is needed for the MARQUEE ellipsize to scroll the text instead of wrapping
        // it.
        setSingleLine(true);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE); // 设置跑马灯效果
        setMarqueeRepeatLimit(-1); // 循环无限次
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Shows the current state at once instead of waiting for the first change message.
                refreshView(CurrPrinterStateTextView.this);
                changeHandler = HandlerUtils.createLooperHandler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        // Codes 11, 12 and 13 trigger a refresh and any other code is ignored;
                        // returning true marks the message as handled, so the Handler's own
                        // handleMessage is not called.
                        switch (msg.what) {
                            case 11:
                            case 12:
                            case 13:
                                refreshView(CurrPrinterStateTextView.this);
                                break;
                        }
                        return true;
                    }
                });
                DzPrinterManager.piCurrChanged.addHandler(changeHandler);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Only unregisters when a handler exists; clearing the field lets the next attach
                // create and register a fresh one.
                if (getChangeHandler(CurrPrinterStateTextView.this) != null) {
                    DzPrinterManager.piCurrChanged.removeHandler(changeHandler);
                    changeHandler = null;
                }
            }
        });
    }

    public Handler changeHandler;

    public static void refreshView(CurrPrinterStateTextView obj) {
        obj.updateText();
    }

    public static Handler getChangeHandler(CurrPrinterStateTextView obj) {
        return obj.changeHandler;
    }

    public static Handler setChangeHandler(CurrPrinterStateTextView obj, Handler handler) {
        obj.changeHandler = handler;
        return handler;
    }

    public final void updateText() {
        PrinterApi.ConnectionState state = DzPrinterManager.getCurrPrinterState();
        int color;
        String text;
        // Both Connected and Connected2 count as connected; every other state, and a connected
        // state with no current printer, falls back to the generic printer string in the normal
        // color.
        if (state == PrinterApi.ConnectionState.Connected || state == PrinterApi.ConnectionState.Connected2) {
            DzPrinterInfo info = DzPrinterManager.getCurrPrinter();
            if (info == null) {
                text = ResourceUtils.getString(R.string.wdvc_str_printer);
                color = normalTextColor;
            } else {
                text = info.getShownDeviceName();
                // A nonzero mPrinterStatus marks a fault: for a device shown as "P1" the text
                // becomes "P1(" followed by getPrinterStatus() and ")", in the error color.
                if (info.mPrinterStatus != 0) {
                    text = String.format("%s(%s)", text, info.getPrinterStatus());
                    color = errorTextColor;
                } else {
                    color = normalTextColor;
                }
            }
        } else {
            text = ResourceUtils.getString(R.string.wdvc_str_printer);
            color = normalTextColor;
        }
        // setText and setTextColor run only when the shown text is empty or differs from the new
        // one; when the text is unchanged, the color is left as it is too.
        if (StringUtils.isEmpty(this.getText().toString()) || !(StringUtils.isEqual(text, this.getText().toString()))) {
            setText(text);
            setTextColor(color);
        }
    }
}
