/*
 * Adds a single EditText to the common frame and passes what the user typed to an
 * OnTextInputListener. Once the dialog shows, the keyboard opens on the field after a delay.
 * Confirm closes it only when auto-dismiss is on, hides the keyboard and reports the text. Cancel
 * always dismisses, hides the keyboard and reports.
 */
package dialog;

import android.content.Context;
import android.widget.EditText;

import base.BaseDialog;

/**
 * A one-field text input with confirm and cancel. The text goes to the listener as typed, an
 * empty entry included; with auto-dismiss off the dialog stays up after confirm. Cancel always
 * closes it.
 */
public final class InputDialog {

    private InputDialog() {
    }

    public interface OnTextInputListener {
        void onConfirm(BaseDialog dialog, String content);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class InputDialogBuilder extends CommonDialogBuilder<InputDialogBuilder> {

        public final EditText inputView;
        public OnTextInputListener listener;

        public InputDialogBuilder(Context context) {
            super(context);
            inputView = new EditText(context);
            bodyView.addView(inputView);
            // The keyboard is requested 500 ms after the dialog is shown rather than immediately.
            addOnShowListener(dialog -> postDelayed(() -> showKeyboard(inputView), 500));
        }

        /**
         * Puts the text in the field with the cursor at its end.
         */
        public InputDialogBuilder setContent(CharSequence text) {
            inputView.setText(text);
            // Guards a null Editable so the cursor goes to 0; for "abc" the cursor lands at 3,
            // after the last character.
            int length = inputView.getText() == null ? 0 : inputView.getText().length();
            inputView.setSelection(length);
            return this;
        }

        public InputDialogBuilder setHint(CharSequence hint) {
            inputView.setHint(hint);
            return this;
        }

        public InputDialogBuilder setSingleLine(boolean singleLine) {
            inputView.setSingleLine(singleLine);
            return this;
        }

        @Override
        public void onConfirm() {
            // Whether this closes the dialog depends on the builder's auto-dismiss setting, which
            // is why the dialog can stay up after confirm.
            autoDismiss();
            hideKeyboard(inputView);
            if (listener != null) {
                // A null Editable is reported as "", so the listener never receives null.
                listener.onConfirm(dialog, inputView.getText() == null ? "" : inputView.getText().toString());
            }
        }

        @Override
        public void onCancel() {
            // dismiss, not autoDismiss: cancel closes the dialog whatever the auto-dismiss
            // setting.
            dismiss();
            hideKeyboard(inputView);
            if (listener != null) {
                listener.onCancel(dialog);
            }
        }
    }
}
