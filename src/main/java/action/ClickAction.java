/*
 * Lets a screen register itself as a click listener and override onClick only where it needs to.
 */
package action;

import android.view.View;

/**
 * A click listener whose default click does nothing, so screens override only what they use.
 */
public interface ClickAction extends View.OnClickListener {

    @Override
    default void onClick(View view) {
    }
}
