/*
 * Shows a cancel/confirm dialog whose body is a MessageDialog built from the message text, and
 * reports the user's choice to an ActionListener. Texts, colors and the listener are fixed at
 * construction and returned through the base class's getter overrides. The five-argument
 * constructor takes both button colors from the two system action color resources.
 */
package ui.dialog;

import androidx.fragment.app.Fragment;

import app.dialog2.MessageDialog;
import com.syrovia.myshop.R;
import com.syrovia.view.BaseDialogFragment;
import com.syrovia.view.ResourceUtils;

/**
 * 需要确认的弹窗
 */
public class ActionDialog extends BaseDialogFragment {
    public final String title;
    public final String message;
    public final String cancelText;
    public final String confirmText;
    public final ActionListener listener;
    public final int cancelColor;
    public final int confirmColor;

    /**
     * Cancel gets the first system action color and confirm gets the second.
     */
    public ActionDialog(String title, String message, String cancelText, String confirmText, ActionListener listener) {
        this(title, message, cancelText, confirmText, ResourceUtils.getColor(R.color.DZ_SYSTEM_ACTION_COLOR), ResourceUtils.getColor(R.color.DZ_SYSTEM_ACTION_COLOR2), listener);
    }

    public ActionDialog(String title, String message, String cancelText, String confirmText, int cancelColor, int confirmColor, ActionListener listener) {
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.cancelColor = cancelColor;
        this.confirmColor = confirmColor;
        this.listener = listener;
    }

    @Override
    public String getCancelButtonText() {
        return cancelText;
    }

    @Override
    public String getConfirmButtonText() {
        return confirmText;
    }

    @Override
    public int getCancelButtonColor() {
        return cancelColor;
    }

    @Override
    public int getConfirmButtonColor() {
        return confirmColor;
    }

    @Override
    public void onCancelClick() {
        // Cancel always dismisses first; the listener, if any, is told afterwards.
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onConfirmClick() {
        if (listener != null) {
            dismiss();
            listener.onConfirm();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean shownBottomLine() {
        return true;
    }

    @Override
    public float getWidthRatio() {
        return 0.7f;
    }

    @Override
    public Fragment getFragment() {
        // Each call builds a new MessageDialog from the stored message, so no body state is kept
        // between calls.
        return new MessageDialog(message);
    }

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }
}
