/*
 * Callback for a pressed alert button, given the alert and position.
 */
package com.syrovia.view.alertView.listener;

/** Told which button of an AlertView was pressed (-1: cancel). */
public interface OnItemClickListener {
    void onItemClick(Object alertView, int position);
}
