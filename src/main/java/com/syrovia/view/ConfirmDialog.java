/*
 * Dialog with a title, a message and two option buttons whose clicks go to a ConfirmCallback.
 * Text, colors, callback and cancelability live in public fields set through the constructors or
 * setters. onCreate inflates the layout, bindViews finds the views and setupViews copies the field
 * values into them. Field changes made after onCreate reach the screen only if setupViews runs
 * again.
 */
package com.syrovia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 确认提醒对话框，包含标题、消息和两个选项按钮
 */
@SuppressWarnings("unused")
public class ConfirmDialog extends Dialog {

    /**
     * Receives the two button clicks; neither button closes the dialog by itself, so an
     * implementation that wants it closed must dismiss it.
     */
    public interface ConfirmCallback {
        void onOption1Clicked();

        void onOption2Clicked();
    }

    public ConfirmDialog(Context context) {
        // No title, message or callback, and not cancelable.
        this(context, null, null, null, false);
    }

    public ConfirmDialog(Context context, String title, String message,
                         ConfirmCallback callback) {
        this(context, title, message, callback, false);
    }

    public ConfirmDialog(Context context, String title, String message,
                         ConfirmCallback callback, boolean cancelable) {
        super(context, R.style.AlertActivity_AlertStyle);
        this.title = title;
        this.message = message;
        this.callback = callback;
        // Stored as dismissible and applied in setupViews both to touches outside the dialog and
        // to the back key.
        this.dismissible = cancelable;
    }

    /**
     * Reads the callback field; the button listeners use it for their null check.
     */
    public static ConfirmCallback callbackOf(ConfirmDialog dialog) {
        return dialog.callback;
    }

    /**
     * 标题内容
     */
    public String title;
    /**
     * 消息内容
     */
    public String message;

    /**
     * 选项1文字
     */
    public String options1Text;

    /**
     * 选项1按钮颜色
     */
    public int options1Color = ResourceUtils.getColor(R.color.iOS_background_color);

    /**
     * 选项1文字颜色
     */
    public int options1TextColor = ResourceUtils.getColor(R.color.MY_DARKGRAY_COLOR);

    /**
     * 选项2文字
     */
    public String options2Text;

    /**
     * 选项2按钮颜色
     */
    public int options2Color = ResourceUtils.getColor(R.color.MY_BASE_COLOR);

    /**
     * 选项2文字颜色
     */
    public int options2TextColor = ResourceUtils.getColor(R.color.DZ_WHITE_COLOR);

    /**
     * 是否能进行点击Dialog外部关闭
     */
    public boolean dismissible;

    public TextView titleView;

    public TextView messageView;

    public TextView options1View;
    public TextView options2View;

    /**
     * May stay null; the buttons then do nothing when clicked.
     */
    public ConfirmCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_permission);

        // bindViews must run first, since setupViews uses options1View and options2View without
        // null checks and so needs both ids in the layout.
        bindViews();
        setupViews();
    }

    public final void bindViews() {
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);

        options1View = findViewById(R.id.options1);
        options2View = findViewById(R.id.options2);
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Like the other setters, this only stores the value for the next setupViews call.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public final void setupViews() {
        // 设置标题
        ViewUtils.setTextIfPresent(titleView, this.title);
        // 设置消息内容
        ViewUtils.setTextIfPresent(messageView, this.message);
        // 设置点击Dialog之外部分是否可以关闭
        this.setCanceledOnTouchOutside(isDismissible());
        // With dismissible false, the back key cannot close the dialog either.
        this.setCancelable(isDismissible());
        // 设置按钮选项1文字
        ViewUtils.setTextIfPresent(options1View, this.options1Text);
        // 选项1的背景颜色
        options1View.setBackgroundTintList(ColorStateList.valueOf(options1Color));
        // 选项1的文字颜色
        options1View.setTextColor(options1TextColor);
        options1View.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons read the callback at click time, so a callback set after
                        // the dialog is shown is still used.
                        if (callbackOf(ConfirmDialog.this) != null) {
                            callback.onOption1Clicked();
                        }
                    }
                }
        );
        // 设置按钮选项2文字
        ViewUtils.setTextIfPresent(options2View, this.options2Text);
        // 选项2背景颜色
        options2View.setBackgroundTintList(ColorStateList.valueOf(options2Color));
        // 选项2文字颜色
        options2View.setTextColor(options2TextColor);
        options2View.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callbackOf(ConfirmDialog.this) != null) {
                            callback.onOption2Clicked();
                        }
                    }
                }
        );
    }

    public String getTitle() {
        return title;
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so it only stores
     * the field and leaves the window title alone; the shown title changes only when setupViews
     * runs.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getOptions1Text() {
        return options1Text;
    }

    public void setOptions1Text(String options1Text) {
        this.options1Text = options1Text;
    }

    public int getOptions1Color() {
        return options1Color;
    }

    public void setOptions1Color(int color) {
        this.options1Color = color;
    }

    public int getOptions1TextColor() {
        return options1TextColor;
    }

    public void setOptions1TextColor(int color) {
        this.options1TextColor = color;
    }

    public String getOptions2Text() {
        return options2Text;
    }

    public void setOptions2Text(String options2Text) {
        this.options2Text = options2Text;
    }

    public int getOptions2Color() {
        return options2Color;
    }

    public void setOptions2Color(int color) {
        this.options2Color = color;
    }

    public int getOptions2TextColor() {
        return options2TextColor;
    }

    public void setOptions2TextColor(int color) {
        this.options2TextColor = color;
    }

    public ConfirmCallback getCallback() {
        return callback;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }
}
