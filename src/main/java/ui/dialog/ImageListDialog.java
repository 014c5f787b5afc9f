/*
 * Wraps an ImageSelectDialog built from the given drawables and labels. Picking an entry closes
 * the dialog and reports the picked index to an ItemSelectListener, so a selection by itself ends
 * the dialog.
 */
package ui.dialog;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import app.dialog2.ImageSelectDialog;
import com.syrovia.view.BaseDialogFragment;

import java.util.List;

public class ImageListDialog extends BaseDialogFragment {
    public final List<Drawable> images;
    public final List<String> labels;
    public final String title;
    public final ItemSelectListener listener;

    public ImageListDialog(String title, List<Drawable> images, List<String> labels, ItemSelectListener listener) {
        this.title = title;
        this.images = images;
        this.labels = labels;
        this.listener = listener;
    }

    /**
     * Dismisses first, then passes the picked position on; with a null listener the pick only
     * closes the dialog.
     */
    private void dismissWithSelection(int position) {
        dismiss();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    @Override
    public Fragment getFragment() {
        // Builds a fresh ImageSelectDialog on each call, and its index callback routes into
        // dismissWithSelection.
        return new ImageSelectDialog(images, labels, index -> dismissWithSelection(index));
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
    public float getWidthRatio() {
        return 0.95f;
    }

    @Override
    public boolean shownTopLine() {
        return true;
    }

    public interface ItemSelectListener {
        void onItemSelected(int index);
    }
}
