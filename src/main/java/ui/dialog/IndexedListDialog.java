/*
 * Shows an IconListDialog built from item texts and a matching list of integer values. A click
 * closes the dialog and reports the clicked index to an AlertListDialog.ItemClickListener. The top
 * line appears only when a title is set.
 */
package ui.dialog;

import androidx.fragment.app.Fragment;

import app.dialog2.AlertListDialog;
import app.dialog2.IconListDialog;
import com.syrovia.common.StringUtils;
import com.syrovia.view.BaseDialogFragment;

import java.util.List;

public class IndexedListDialog extends BaseDialogFragment {
    public final String title;
    public final List<String> items;
    public final List<Integer> itemValues;
    public final AlertListDialog.ItemClickListener listener;

    public IndexedListDialog(String title, List<String> items, List<Integer> itemValues, AlertListDialog.ItemClickListener listener) {
        this.title = title;
        this.items = items;
        this.itemValues = itemValues;
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Closes before notifying, so the listener runs after dismiss has been called.
     */
    private void dismissWithSelection(int position) {
        dismiss();
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public boolean shownTopLine() {
        // True only when StringUtils reports the title non-empty, so a null or "" title hides the
        // top line.
        return !StringUtils.isEmpty(title);
    }

    @Override
    public String getCancelButtonText() {
        // Returns null rather than a label, so this dialog supplies no cancel text.
        return null;
    }

    @Override
    public float getWidthRatio() {
        return 0.7f;
    }

    @Override
    public Fragment getFragment() {
        // Each call creates a new IconListDialog whose index callback leads to
        // dismissWithSelection.
        return new IconListDialog(items, itemValues, index -> dismissWithSelection(index));
    }
}
