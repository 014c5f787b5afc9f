/*
 * Listener that combines IOSSelectable's change callback with clicks on three title options, each
 * given the clicked view.
 */
package core.lib.view;

import android.view.View;

import com.syrovia.view.ios.IOSSelectable;

/** Receives a group-list screen's segment changes and title option clicks. */
public interface GroupListListener extends IOSSelectable.OnChangedListener {
    void onTitleOptionClick(View view);

    void onTitleOption2Click(View view);

    void onTitleOption3Click(View view);
}
