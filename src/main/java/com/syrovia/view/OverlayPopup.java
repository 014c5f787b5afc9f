/*
 * Shows an inflated layout as a full-screen layer over the current activity's content and removes
 * it again. The constructor inflates the view once and attaches a click listener and a back-key
 * handler to it. show adds that same view to the activity resolved from the context, and hide
 * takes it off; the shown flag keeps the two in step so the view is not added twice. Back key
 * events reach the view only when it holds focus, which a posted runnable requests.
 */
package com.syrovia.view;

import com.syrovia.common.ImageSetter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 用于展示全屏的独立的View，这个View会盖住窗口，如同提示窗口如加载窗口等窗口。
 */
public class OverlayPopup {
    public Context context;
    public View view;
    /**
     * A boxed flag, set true before the view is added and false after removal; hide acts only
     * while it is true.
     */
    public Boolean shown = false;

    public OverlayPopup(Context context, int layoutResID, View.OnClickListener clickListener) {
        this.context = context;
        this.view = createView(context, layoutResID, clickListener);
    }

    public final View createView(Context context, int layoutResID, View.OnClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with no parent drops the root's XML layout parameters; show supplies
        // MATCH_PARENT parameters instead.
        View contentView = inflater.inflate(layoutResID, null);
        // Setting a click listener makes the view clickable, so touches on the layer are consumed
        // instead of reaching the views beneath it.
        contentView.setOnClickListener(clickListener);

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and the up back-key events hide the layer and are consumed; the
                // second hide call finds shown false and does nothing.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    hide();
                    return true;
                }
                return false;
            }
        });

        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setFocusable(true);
                contentView.setFocusableInTouchMode(true);
                contentView.requestFocus();
            }
        });

        return contentView;
    }

    public void show() {
        // 防止重复添加导致异常崩溃
        if (shown)
            return;

        // The flag is set before the add below, so any repeat call returns early.
        shown = true;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // From API 26 the overlay window type is used in place of the system alert type.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        if (Build.VERSION.SDK_INT >= 28) { // 仅供刘海屏使用这个属性
            DisplayCutoutHelper.setLayoutInDisplayCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }

        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        // The view is added into the activity's content area with full-size parameters, so the
        // layer covers that activity's content.
        ContextUtils.getActivity(context).addContentView(view, layoutParams);
    }

    public void hide() {
        // Removes the view and then passes it to ImageSetter.recycle; the view field itself is
        // kept, so show can add the same view again.
        if (shown && view != null) {
            ViewUtils.removeView(view);
            ImageSetter.recycle(view);
            shown = false;
        }
    }
}
