/*
 * Shows and hides a status layout over a screen's content. Every method first asks the implementer
 * for its layout and does nothing when that returns null. The alias methods all route to
 * showComplete or showEmpty, so a change to those two reaches every caller.
 */
package action;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.syrovia.myshop.widget.StatusLayout;

import res.R;

/**
 * A screen with a status layout that covers the content when there is nothing to show.
 */
public interface ActivityView {

    /**
     * May return null, for example before the screen builds its views; every default method here
     * then quietly does nothing.
     */
    StatusLayout acquireStatusLayout();

    /**
     * Hides the status layout, showing the content again.
     */
    default void showComplete() {
        StatusLayout layout = acquireStatusLayout();
        // A layout that is already hidden is left alone, so calling this many times in a row costs
        // nothing.
        if (layout == null || !layout.isShowing()) {
            return;
        }
        layout.hide();
    }

    default void showContentView() {
        showComplete();
    }

    default void showContent() {
        showComplete();
    }

    default void hideEmptyView() {
        showComplete();
    }

    /**
     * Passes a color of 0, so the empty view keeps the window background.
     */
    default void showEmpty(@StringRes int hintId) {
        showEmpty(hintId, 0);
    }

    /**
     * Shows the empty-data icon and hint; a color of 0 keeps the window background.
     */
    default void showEmpty(@StringRes int hintId, @ColorInt int backgroundColor) {
        StatusLayout layout = acquireStatusLayout();
        if (layout == null) {
            return;
        }
        // The layout is made visible before its icon, hint and color are set, so all three apply
        // to the view that is showing.
        layout.show();
        layout.setIcon(R.drawable.status_empty_ic);
        layout.setHint(hintId);
        layout.setBackGroundColor(backgroundColor);
    }

    default void showEmptyView(@StringRes int hintId) {
        showEmpty(hintId);
    }
}
