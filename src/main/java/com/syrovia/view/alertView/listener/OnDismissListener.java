/*
 * Callback for a closed alert; the alert arrives untyped.
 */
package com.syrovia.view.alertView.listener;

/** Told when an AlertView has gone. */
public interface OnDismissListener {
    void onDismiss(Object alertView);
}
