/*
 * Lets the user pick one option on a WheelViewDialog and reports it only on confirm. The wheel's
 * callback writes each change into selectedIndex, and onConfirmClick passes the latest value to
 * the ChoiceListener. Until confirm, changes live only in this field.
 */
package ui.dialog;

import androidx.fragment.app.Fragment;

import app.dialog2.WheelViewDialog;
import com.syrovia.myshop.R;
import com.syrovia.view.BaseDialogFragment;
import com.syrovia.view.ResourceUtils;

import java.util.List;

public class SingleChoiceDialog extends BaseDialogFragment {
    public final String title;
    public final List<String> options;
    public final ChoiceListener listener;
    /**
     * Starts at the constructor's currentIndex and then follows the wheel; starting at 2,
     * scrolling to 4 and confirming reports 4.
     */
    public int selectedIndex;

    public SingleChoiceDialog() {
        // No-argument form: no title, index 0, null options and no listener, so confirm only
        // dismisses.
        this(null, 0, null, null);
    }

    public SingleChoiceDialog(String title, int currentIndex, List<String> options, ChoiceListener listener) {
        this.title = title;
        this.selectedIndex = currentIndex;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public int dialogStyle() {
        return 1;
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
    public void onConfirmClick() {
        dismiss();
        if (listener != null) {
            listener.onChoiceSelected(selectedIndex);
        }
    }

    private void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean shownTopLine() {
        return true;
    }

    @Override
    public float getWidthRatio() {
        return 0.95f;
    }

    @Override
    public Fragment getFragment() {
        // Passing the current selectedIndex, not the first one, makes a rebuilt wheel start at the
        // last choice.
        return new WheelViewDialog(selectedIndex, options, index -> setSelectedIndex(index));
    }

    public interface ChoiceListener {
        void onChoiceSelected(int index);
    }
}
