/*
 * Shows a centred 15sp message in the common frame with confirm and cancel. A single OnListener
 * receives both buttons. Each button closes the dialog through autoDismiss before it calls the
 * listener, and onCancel is optional for listeners because it has an empty default.
 */
package dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import base.BaseDialog;

/**
 * A message with confirm and cancel.
 */
public final class MessageDialog {

    private MessageDialog() {
    }

    public interface OnListener {
        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class MessageDialogBuilder extends CommonDialogBuilder<MessageDialogBuilder> {

        public final TextView messageView;
        /**
         * Despite its name, this listener also receives cancel presses, through its onCancel
         * method.
         */
        public OnListener confirmListener;

        public MessageDialogBuilder(Context context) {
            super(context);
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            bodyView.addView(messageView);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            messageView.setText(message);
            return this;
        }

        @Override
        public void onConfirm() {
            autoDismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm(dialog);
            }
        }

        @Override
        public void onCancel() {
            // Calls autoDismiss like confirm does, so with auto-dismiss off a cancel press also
            // leaves the dialog open.
            autoDismiss();
            if (confirmListener != null) {
                confirmListener.onCancel(dialog);
            }
        }
    }
}
