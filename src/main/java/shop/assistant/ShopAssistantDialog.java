/*
 * Builds a two-field input dialog for a shop assistant and hands the typed text to an
 * AssistantActionListener. The constructor inflates the layout, focuses the first field with its
 * cursor at the end, and registers the dialog as its own show listener so that the keyboard opens
 * shortly after display. Confirm, from the button or from the keyboard's done action, dismisses
 * the dialog and passes both fields as strings. Cancel dismisses it and calls onCancel, and with a
 * null listener either button only dismisses.
 */
package shop.assistant;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syrovia.myshop.R;
import base.BaseDialog;
import widget.Dialogs;

public final class ShopAssistantDialog {
    public static final class AddAssistantDialog extends Dialogs.DialogBuilder<AddAssistantDialog> implements BaseDialog
            .OnShowListener, TextView.OnEditorActionListener {
        public final EditText secondInput;
        public final EditText firstInput;
        @Nullable
        public AssistantActionListener listener;

        public AddAssistantDialog(Context context) {
            super(context);
            setTitle(R.string.shop_assistant);
            setCustomView(R.layout.add_shop_assistant_dialog);
            firstInput = findViewById(R.id.input_first_et);
            secondInput = findViewById(R.id.input_second_et);
            CharSequence text = firstInput.getText();
            // getText may give null, so the length falls back to 0 and setSelection stays in
            // range; the cursor lands after any text already in the field.
            int length = text != null ? text.length() : 0;
            firstInput.requestFocus();
            firstInput.setSelection(Math.max(length, 0));
            addOnShowListener(this);
        }

        /**
         * Replaces the first field's text and moves focus there with the cursor at the end, so
         * "abc" gives selection 3; returns this for chaining.
         */
        public AddAssistantDialog setFirstText(CharSequence text) {
            firstInput.setText(text);
            CharSequence t = firstInput.getText();
            int length = t != null ? t.length() : 0;
            firstInput.requestFocus();
            firstInput.setSelection(Math.max(length, 0));
            return this;
        }

        public AddAssistantDialog setSecondText(CharSequence text) {
            secondInput.setText(text);
            return this;
        }

        public AddAssistantDialog setListener(AssistantActionListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onShow(BaseDialog dialog) {
            // Opens the keyboard on the first field 500 ms after the show event rather than during
            // it.
            postDelayed(() -> showKeyboard(firstInput), 500L);
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.tv_ui_confirm) {
                // Dismissal comes before the null check, so the dialog closes even when no
                // listener is set.
                autoDismiss();
                if (listener == null) {
                    return;
                }
                // A null text from either field is sent as an empty string, so onConfirm never
                // receives null.
                listener.onConfirm(dialog, firstInput.getText() != null ? firstInput.getText().toString() : "",
                        secondInput.getText() != null ? secondInput.getText().toString() : "");
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onCancel(dialog);
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the done action is handled, by going through the confirm branch of onClick;
            // returning false leaves every other action to default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AddAssistantDialog.this.onClick(findViewById(R.id.tv_ui_confirm));
                return true;
            }
            return false;
        }
    }

    public interface AssistantActionListener {
        /**
         * Has an empty default body, so implementers that ignore cancel need not override it.
         */
        default void onCancel(BaseDialog dialog) {
            //空实现
        }

        /**
         * Receives the first field's text as serial and the second field's text as remark.
         */
        void onConfirm(BaseDialog dialog, String serial, String remark);
    }
}
