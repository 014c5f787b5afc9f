/*
 * Touch listener that starts the alert's closing animation on every ACTION_DOWN on the view it is
 * set on.
 */
package com.syrovia.view.alertView.view;

import android.view.MotionEvent;
import android.view.View;

/** A touch outside the content closes the alert. */
public class OutmostContainerTouchListener implements View.OnTouchListener {
    public final AlertView alertView;

    public OutmostContainerTouchListener(AlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            alertView.startDismissAnimation();
        }
        // Returning false leaves the touch to other handlers; if none takes it, later events of
        // the gesture do not come here.
        return false;
    }
}
