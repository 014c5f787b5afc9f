/*
 * Stateless Runnable that calls HomeActivity.runBackPressedAction each time it runs.
 */
package com.syrovia.myshop.ui.activity;

public final class HomeBackPressedRunnable implements Runnable {

    public HomeBackPressedRunnable() {}

    public HomeBackPressedRunnable(int i) {}

    @Override
    public final void run() {
        HomeActivity.runBackPressedAction();
    }
}
