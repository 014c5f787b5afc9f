/*
 * Key listener that closes a showing alert when Back is released, and lets every other key
 * through, as well as Back while the alert is hidden.
 */
package com.syrovia.view.alertView.view;

import android.view.KeyEvent;
import android.view.View;

/** Back (on release) closes a showing alert. */
public class ContainerKeyListener implements View.OnKeyListener {
    public final AlertView alertView;

    public ContainerKeyListener(AlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP acts, so the down event passes through and one press starts the closing
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && alertView.isShowing()) {
            alertView.startDismissAnimation();
            return true;
        }
        return false;
    }
}
