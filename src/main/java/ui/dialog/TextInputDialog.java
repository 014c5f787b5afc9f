/*
 * Hosts an InputDialog built from the title, hint and starting text, copies every edit it reports
 * into the text field, and delivers that text to a TextInputListener on confirm. The hint is
 * stored as message and passed on as the InputDialog's second argument.
 */
package ui.dialog;

import androidx.fragment.app.Fragment;

import app.dialog2.InputDialog;
import com.syrovia.myshop.R;
import com.syrovia.view.BaseDialogFragment;
import com.syrovia.view.ResourceUtils;

/**
 * 弹出对话框输入内容
 */
public class TextInputDialog extends BaseDialogFragment {
    public final String title;
    public final String message;
    public final TextInputListener callback;
    public final boolean multiline;
    /**
     * Holds the starting text until InputDialog reports an edit; confirm sends whatever it holds
     * at that moment.
     */
    public String text;

    public TextInputDialog(String title, String hint, String text, boolean multiline, TextInputListener listener) {
        this.title = title;
        this.message = hint;
        this.text = text;
        this.multiline = multiline;
        this.callback = listener;
    }

    @Override
    public boolean shownTopLine() {
        return false;
    }

    @Override
    public String getCancelButtonText() {
        return ResourceUtils.getString(R.string.DzCommon_cancel);
    }

    @Override
    public String getConfirmButtonText() {
        return ResourceUtils.getString(R.string.DzCommon_confirm);
    }

    @Override
    public float getWidthRatio() {
        return 0.7f;
    }

    @Override
    public void onConfirmClick() {
        dismiss();
        if (callback != null) {
            // If InputDialog never reported a change, the constructor's text, possibly null, is
            // what gets delivered.
            callback.onTextConfirmed(text);
        }
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public Fragment getFragment() {
        // Passes the current text so a rebuilt fragment shows the latest edits; the lambda's
        // parameter shadows the field name but still writes through setText.
        return new InputDialog(title, message, text, multiline, text -> this.setText(text));
    }

    public interface TextInputListener {
        void onTextConfirmed(String text);
    }
}
