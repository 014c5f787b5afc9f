/*
 * Walks the user through a list of GuidePage entries shown by one GuideDialog, with cancel acting
 * as back and confirm as next. pageIndex is the shared position: the button handlers move it by
 * one and call showPage, which tells the fragment to show that page and relabels the title and
 * both buttons. Going back from the first page dismisses and calls onCancel, and going forward
 * from the last page dismisses and calls onConfirm. showPage does nothing until getFragment has
 * created the fragment.
 */
package ui.dialog;

import androidx.fragment.app.Fragment;

import app.dialog2.GuideDialog;
import com.syrovia.myshop.R;
import com.syrovia.view.BaseDialogFragment;
import com.syrovia.view.ResourceUtils;

import java.util.List;

/**
 * 提供用于新手引导的Dialog
 */
public class TutorialDialog extends BaseDialogFragment {
    public final List<GuideDialog.GuidePage> pages;
    public final GuideDialog.ConfirmCallback listener;
    public int pageIndex;
    public GuideDialog tutorialFragment;

    public TutorialDialog(List<GuideDialog.GuidePage> pages, GuideDialog.ConfirmCallback listener) {
        this.pages = pages;
        this.listener = listener;
    }

    /**
     * Button labels follow the position: the first page gets cancel and later pages previous,
     * while the last page gets start and the others next. With 3 pages, index 2 shows previous and
     * start.
     */
    public final void showPage() {
        if (tutorialFragment == null) {
            return;
        }
        tutorialFragment.showPage(pageIndex);
        // A negative index still reaches the fragment but gets no relabeling, and an index past
        // the end is caught by the size check.
        if (pageIndex < 0) {
            return;
        }
        if (pages != null && pageIndex < pages.size()) {
            setTitle(pages.get(pageIndex).label);
            if (pageIndex == 0) {
                setCancelButtonText(ResourceUtils.getString(R.string.DzCommon_cancel));
            } else {
                setCancelButtonText(ResourceUtils.getString(R.string.DzCommon_previous));
            }
            if (pageIndex == pages.size() - 1) {
                setConfirmButtonText(ResourceUtils.getString(R.string.DzCommon_start));
            } else {
                setConfirmButtonText(ResourceUtils.getString(R.string.DzCommon_next));
            }
        }
    }

    @Override
    public String getTitle() {
        // Fixed tutorial title for the first display; showPage later replaces it with each page's
        // label.
        return ResourceUtils.getString(R.string.DzCommon_tutorial);
    }

    @Override
    public Fragment getFragment() {
        // One fragment is kept, so showPage always drives the instance on screen.
        if (tutorialFragment == null) {
            tutorialFragment = new GuideDialog(pages);
        }
        return tutorialFragment;
    }

    @Override
    public boolean shownTopLine() {
        return true;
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
    public String getCancelButtonText() {
        return ResourceUtils.getString(R.string.DzCommon_cancel);
    }

    @Override
    public String getConfirmButtonText() {
        return ResourceUtils.getString(R.string.DzCommon_next);
    }

    @Override
    public void onCancelClick() {
        // With null or empty pages both buttons do nothing and the dialog stays open.
        if (pages == null || pages.isEmpty()) {
            return;
        }
        if (pageIndex > 0) {
            pageIndex--;
            showPage();
        } else {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public void onConfirmClick() {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        if (pageIndex < pages.size() - 1) {
            pageIndex++;
            showPage();
        } else {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }
}
