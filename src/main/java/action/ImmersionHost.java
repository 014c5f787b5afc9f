/*
 * Places a screen's title bar and edge views under the system-bar insets, and finds and fills in
 * its TitleBar. acquireTitleBar may return null, and the title setters then do nothing.
 */
package action;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.prirarel.widget.bar.TitleBar;

/**
 * A screen whose title bar and edge views take the system-bar insets.
 */
public interface ImmersionHost {

    /**
     * The view that takes the status-bar inset on top.
     */
    @Nullable
    View getImmersionTopView();

    /**
     * The view that takes the navigation-bar inset at the bottom; none by default.
     */
    @Nullable
    default View getImmersionBottomView() {
        return null;
    }

    @Nullable
    TitleBar acquireTitleBar();

    /**
     * Searches the view tree depth-first for the first TitleBar.
     */
    @Nullable
    default TitleBar createTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            TitleBar titleBar = createTitleBar(group.getChildAt(i));
            if (titleBar != null) {
                return titleBar;
            }
        }
        return null;
    }

    /**
     * A screen without a title bar ignores this call, and setRightTitle likewise.
     */
    default void setLeftTitle(CharSequence text) {
        TitleBar titleBar = acquireTitleBar();
        if (titleBar != null) {
            titleBar.setLeftTitle(text);
        }
    }

    default void setRightTitle(CharSequence text) {
        TitleBar titleBar = acquireTitleBar();
        if (titleBar != null) {
            titleBar.setRightTitle(text);
        }
    }
}
