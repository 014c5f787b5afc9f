/*
 * Copies a string to the system clipboard as plain text labelled "text", using the clipboard
 * service of WindowStackManager's bottom activity; any failure, including having no activity, is
 * printed and swallowed.
 */
package com.syrovia.common;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.syrovia.view.WindowStackManager;

/**
 * Functions for Clipboard
 */
public abstract class ClipboardUtils {
    @SuppressLint("NewApi")
    public static void copyToClipboard(String content) {
        try {
            ClipboardManager manager = (ClipboardManager)
                    WindowStackManager.getBottomActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("text", content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
