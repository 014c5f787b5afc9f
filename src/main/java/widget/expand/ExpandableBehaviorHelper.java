/*
 * Keeps the expanded flag and an expanded-component id hint for a view that implements Expandable,
 * and saves and restores both through a Bundle. Whenever the flag changes, or is restored as true,
 * it tells an enclosing CoordinatorLayout that the view changed so dependent views can react.
 */
package widget.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableBehaviorHelper {
    public boolean expanded = false;
    @IdRes
    public int expandedComponentIdHint = 0;
    @NonNull
    public final View view;

    public ExpandableBehaviorHelper(Expandable expandable) {
        // The Expandable must also be a View, or this cast throws ClassCastException.
        this.view = (View) expandable;
    }

    public final void notifyDependentViews() {
        ViewParent parent = view.getParent();
        // With any other parent, or no parent, notification is skipped.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }

    @IdRes
    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void onRestoreInstanceState(@NonNull Bundle state) {
        // Missing keys fall back to collapsed and 0. The keys must match those written by
        // onSaveInstanceState.
        expanded = state.getBoolean("expanded", false);
        expandedComponentIdHint = state.getInt("expandedComponentIdHint", 0);
        if (expanded) {
            notifyDependentViews();
        }
    }

    @NonNull
    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    public boolean setExpanded(boolean expand) {
        // Returns true only when the state actually changes. Setting the same value does nothing
        // and sends no notification.
        if (expanded != expand) {
            expanded = expand;
            notifyDependentViews();
            return true;
        }
        return false;
    }

    public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
