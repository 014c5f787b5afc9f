/*
 * Single shared instance wrapping ToastUtils. showMessage shows a toast without a tag, and reset
 * cancels any toast that is still showing.
 */
package com.syrovia.common;

import android.content.Context;
import android.widget.Toast;

/** Shows short messages for the printer screens (one controller for the app). */
public class DataController {
    private static final DataController INSTANCE = new DataController();

    public static DataController getInstance() {
        return INSTANCE;
    }

    /** Shows the message as a toast (long when longDuration); an empty message shows nothing. */
    public void showMessage(Context context, String message, boolean longDuration) {
        // Null or empty text shows nothing.
        if (StringUtils.isEmpty(message)) return;
        ToastUtils.showTextWithTag(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, null);
    }

    /** Cancels a message still showing. */
    public void reset() {
        ToastUtils.cancelAnyToast();
    }
}
