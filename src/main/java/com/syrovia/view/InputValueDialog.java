/*
 * Builds an AlertDialog around an inflated edit field and wraps the dialog, the field and an
 * InputCallback so the outcome is decided once. The positive button calls confirm(), which asks
 * validate() and either dismisses the dialog or refocuses the field; the negative button and any
 * dismissal call cancel(), which reports onCancel(). The state byte leaves 0 only once, so the
 * dismissal that follows a confirm reaches cancel() but returns without calling onCancel().
 */
package com.syrovia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Objects;

public class InputValueDialog {
    /**
     * Settings for the field: title fills the iv_value_hint label, message becomes the field's
     * starting text, hint is its placeholder; show() takes a separate title and message for the
     * dialog itself.
     */
    public static class InputOptions {
        /** 标题。 */
        public final Object title;
        /** 消息内容。 */
        public final Object message;
        /** 提示内容。 */
        public final Object hint;
        /** InputType； */
        public final int inputType;
        /** ImeOptions； */
        public final int imeOptions;

        public InputOptions(Object title, Object message, Object hint, int inputType, int imeOptions) {
            this.title = title;
            this.message = message;
            this.hint = hint;
            this.inputType = inputType;
            // IME_FLAG_NO_EXTRACT_UI is always added, keeping the keyboard from opening its
            // full-screen editor; the three-argument form ends up with IME_ACTION_DONE plus that
            // flag and TYPE_CLASS_TEXT.
            this.imeOptions = imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        }

        public InputOptions(Object title, Object message, Object hint, int inputType) {
            this(title, message, hint, inputType, EditorInfo.IME_ACTION_DONE);
        }

        public InputOptions(Object title, Object message, Object hint) {
            this(title, message, hint, InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Defaults accept any input and ignore show and cancel, so subclasses override only what they
     * need.
     */
    public static class InputCallback {
        /** 显示对话框后调用。 */
        public void onShow(InputValueDialog dlg) {}

        /** 输入数据检验。 */
        public boolean validate(InputValueDialog dlg) {
            return true;
        }

        /** 用户取消操作。 */
        public void onCancel(InputValueDialog dlg) {}
    }

    public final AlertDialog dialog;
    public final InputCallback callback;
    public final EditText editText;

    /**
     * The keyboard is requested here, before show() puts the dialog on screen.
     */
    public InputValueDialog(AlertDialog dialog, InputCallback callback, EditText editText) {
        this.dialog = dialog;
        this.callback = callback;
        this.editText = editText;
        SoftInputUtils.showSoftInput(editText);
    }

    public static InputValueDialog show(Context context, Object title, Object message, InputOptions options, InputCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(ResourceUtils.toText(title)).setMessage(ResourceUtils.toText(message));
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.DzCommon_cancel, null);
        // A null listener here only makes the button exist; the real handler is attached after
        // show(), once getButton() can return it, and as a plain View listener it does not close
        // the dialog by itself, which lets failed validation keep it open.
        builder.setPositiveButton(R.string.DzCommon_confirm, null);
        final AlertDialog dialog = builder.create();
        View contentView = View.inflate(context, R.layout.layout_input_value, null);
        final InputValueDialog inputDialog = new InputValueDialog(dialog, callback, (EditText) contentView.findViewById(R.id.iv_value_edit));
        ViewUtils.setText((TextView) contentView.findViewById(R.id.iv_value_hint), options.title);
        ViewUtils.setText(inputDialog.editText, options.message);
        inputDialog.editText.setHint(ResourceUtils.toText(options.hint));
        inputDialog.editText.setInputType(options.inputType);
        inputDialog.editText.setImeOptions(options.imeOptions);
        dialog.setView(contentView);
        dialog.show();
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                inputDialog.cancel();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtils.getString(R.string.DzCommon_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputDialog.cancel();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.confirm();
            }
        });
        // onShow() runs last, after every listener is wired, so the callback can already call
        // confirm() or cancel().
        callback.onShow(inputDialog);
        return inputDialog;
    }

    /**
     * Switches the window to ADJUST_NOTHING and hides the keyboard; both cancel() and confirm()
     * call it before reporting or dismissing.
     */
    public void resetWindow() {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        SoftInputUtils.hideSoftInputFromView(editText);
    }

    public static final int STATE_CANCELLED = 0x02;

    /**
     * 0 while open, then STATE_CONFIRMED or STATE_CANCELLED; it stays fixed after the first
     * change.
     */
    public byte state = 0;

    public void cancel() {
        if (state != 0) {
            return;
        }
        state = STATE_CANCELLED;
        resetWindow();
        callback.onCancel(this);
    }

    public static final int STATE_CONFIRMED = 0x01;

    public void confirm() {
        if (state != 0) {
            return;
        }
        if (callback.validate(this)) {
            state = STATE_CONFIRMED;
            resetWindow();
            dialog.dismiss();
        } else {
            // Failed validation leaves state at 0 and the dialog open, so the user can retry.
            editText.requestFocus();
        }
    }

    public static final int INPUT_TYPE_NUMBER_DECIMAL = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    public static final int INPUT_TYPE_NUMBER_SIGNED_DECIMAL = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
}
