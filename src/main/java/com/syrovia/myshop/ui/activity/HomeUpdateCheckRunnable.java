/*
 * Stateless Runnable that calls HomeActivity.startUpdateCheck each time it runs.
 */
package com.syrovia.myshop.ui.activity;

public final class HomeUpdateCheckRunnable implements Runnable{

    public HomeUpdateCheckRunnable() {}

    public HomeUpdateCheckRunnable(int i) {}

    @Override
    public final void run() {
        HomeActivity.startUpdateCheck();
    }
}
