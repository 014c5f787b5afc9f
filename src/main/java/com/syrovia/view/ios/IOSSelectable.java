/*
 * Declares the actions a selection change can come from, and the callback that reports a view's
 * old index, new index and that action.
 */
package com.syrovia.view.ios;

import android.view.View;

public interface IOSSelectable {
    enum UIAction {
        UIClick,
        UINext,
        UIPrev,
        UIHome,
        UIEnd,
        UIOther;

        public static UIAction[] allValues() {
            return new UIAction[]{UIClick, UINext, UIPrev, UIHome, UIEnd, UIOther};
        }
    }

    interface OnChangedListener {
        void onSeparateChanged(View view, int oldIndex, int newIndex, IOSSelectable.UIAction action);
    }
}
