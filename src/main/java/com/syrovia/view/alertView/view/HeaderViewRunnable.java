/*
 * Runnable that focuses the given view and asks the input method to show the keyboard for it.
 */
package com.syrovia.view.alertView.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Focuses the first view added to the header and opens the keyboard for it. */
public class HeaderViewRunnable implements Runnable {
    public final View view;

    public HeaderViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestFocus();
        // SHOW_IMPLICIT is a weak request, so the system may decline to show the keyboard; a
        // missing input method service is skipped.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
