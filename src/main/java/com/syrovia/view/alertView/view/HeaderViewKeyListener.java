/*
 * The same Back-key handling as ContainerKeyListener, under its own type.
 */
package com.syrovia.view.alertView.view;

/** Back in a view added to the header also closes the alert. */
public class HeaderViewKeyListener extends ContainerKeyListener {
    public HeaderViewKeyListener(AlertView alertView) {
        super(alertView);
    }
}
