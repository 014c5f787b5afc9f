/*
 * Shows an AlertListDialog of strings with one entry marked in advance by selectedIndex. A click
 * closes the dialog and passes the clicked index to the listener.
 */
package ui.dialog;

import androidx.fragment.app.Fragment;

import app.dialog2.AlertListDialog;
import com.syrovia.common.StringUtils;
import com.syrovia.view.BaseDialogFragment;

import java.util.List;

public class OptionListDialog extends BaseDialogFragment {
    public final String title;
    public final List<String> items;
    public final int selectedIndex;
    public final AlertListDialog.ItemClickListener selectionListener;

    public OptionListDialog(String title, List<String> items, int selectedIndex, AlertListDialog.ItemClickListener listener) {
        this.title = title;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.selectionListener = listener;
    }

    /**
     * Final, so a subclass cannot reorder the dismiss-then-notify steps; with a null listener a
     * click only closes the dialog.
     */
    public final void dismissWithSelection(int position) {
        dismiss();
        if (selectionListener != null) {
            selectionListener.onItemClick(position);
        }
    }

    @Override
    public int dialogStyle() {
        return 1;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean shownTopLine() {
        // Shows the top line only for a non-empty title.
        return !StringUtils.isEmpty(title);
    }

    @Override
    public float getWidthRatio() {
        return 0.95f;
    }

    @Override
    public Fragment getFragment() {
        // selectedIndex is only the starting mark given to AlertListDialog; clicks are not written
        // back into it.
        return new AlertListDialog(items, selectedIndex, index -> dismissWithSelection(index));
    }
}
