/*
 * Expandable that also stores a resource id hint for its expanded component.
 */
package widget.expand;

import androidx.annotation.IdRes;

public interface ExpandableWidget extends Expandable {

    @IdRes
    int getExpandedComponentIdHint();

    void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint);
}
