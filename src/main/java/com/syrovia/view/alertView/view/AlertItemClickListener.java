/*
 * Item click handler for an alert's button list: it passes the position to the alert's item
 * listener when one is set, then starts the alert's closing animation either way.
 */
package com.syrovia.view.alertView.view;

import android.view.View;
import android.widget.AdapterView;

/** A list button: tells the item listener its position, then closes the alert. */
public class AlertItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertView alertView;

    public AlertItemClickListener(AlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index, as given by the AdapterView.
        if (alertView.itemClickListener != null) alertView.itemClickListener.onItemClick(alertView, position);
        alertView.startDismissAnimation();
    }
}
