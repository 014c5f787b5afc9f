/*
 * Wraps a PrintProgressFragment as dialog content and passes cancel and confirm clicks to an
 * optional Callback2. getFragment creates the content fragment lazily and keeps it in a field.
 * showError and showProgress forward to that fragment and switch the confirm text between a
 * continue label and null. Both do nothing until getFragment has created the fragment.
 */
package app.printer.details;

import androidx.fragment.app.Fragment;

import com.syrovia.myshop.R;
import com.syrovia.view.BaseDialogFragment;
import com.syrovia.view.ResourceUtils;

public class PrintProgressDialog extends BaseDialogFragment {
    public final String title;
    public PrintProgressFragment fragment;
    /**
     * May be null, as with the no-argument constructor, and then both click handlers do nothing.
     */
    public final Callback2 callback;

    public interface Callback2 {
        void onCancel();
        void onConfirm();
    }

    public PrintProgressDialog() {
        this(null, null);
    }

    public PrintProgressDialog(String title, Callback2 callback) {
        this.title = title;
        this.callback = callback;
    }

    @Override
    public Fragment getFragment() {
        if (fragment == null) {
            fragment = new PrintProgressFragment();
        }
        return fragment;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public float getWidthRatio() {
        return 0.7F;
    }

    public void showError(String message) {
        if (fragment != null) {
            fragment.showError(message);
            setConfirmButtonText(ResourceUtils.getString(R.string.DzCommon_str_continue));
        }
    }

    /**
     * Clears the confirm text on every progress update, which undoes the continue label that
     * showError set.
     */
    public void showProgress(int current, int total) {
        if (fragment != null) {
            fragment.showProgress(current, total);
            setConfirmButtonText(null);
        }
    }

    @Override
    public void onCancelClick() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public String getConfirmButtonText() {
        return null;
    }

    @Override
    public void onConfirmClick() {
        if (callback != null) {
            callback.onConfirm();
        }
    }

    @Override
    public boolean shownTopLine() {
        return true;
    }
}
