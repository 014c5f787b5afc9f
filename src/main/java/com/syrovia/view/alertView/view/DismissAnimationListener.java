/*
 * Animation listener that dismisses the alert once its closing animation has finished; start and
 * repeat do nothing.
 */
package com.syrovia.view.alertView.view;

import android.view.animation.Animation;

/** Takes the alert away when its closing animation ends. */
public class DismissAnimationListener implements Animation.AnimationListener {
    public final AlertView alertView;

    public DismissAnimationListener(AlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posted rather than called directly, so dismiss runs after the animation callback has
        // returned instead of inside it.
        alertView.parentView.post(new Runnable() {
            @Override
            public void run() {
                alertView.dismiss();
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
