/*
 * Formats grouped release-note items into one message and shows it in a dialog that back cannot
 * close, with its OK button rewired once the dialog is on screen. The dialog field holds the
 * current dialog. isShowing and dismiss check that field, so show does nothing while a dialog is
 * already visible.
 */
package com.syrovia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows what a new version brings: the items grouped under their type, one line each, and an OK
 * button that runs the close action (the dialog does not close by itself).
 */
public class CourseUtil {
    public enum CourseItemType {
        DzUpdateCourseItemTypeNew("New"),
        DzUpdateCourseItemTypeOptimize("Improved"),
        DzUpdateCourseItemTypeFix("Fixed");

        /**
         * Text shown as the group heading above that type's lines.
         */
        public final String label;

        CourseItemType(String label) {
            this.label = label;
        }
    }

    public static class CourseItem {
        public final CourseItemType type;
        public final List<String> contents;

        public CourseItem(CourseItemType type, List<String> contents) {
            this.type = type;
            // A null list becomes empty, so buildText skips the group instead of failing.
            this.contents = contents == null ? new ArrayList<String>() : contents;
        }
    }

    public final Activity activity;
    public final List<CourseItem> items;
    public final Runnable onClose;
    public AlertDialog dialog;

    public CourseUtil(Activity activity, List<CourseItem> items, Runnable onClose) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<CourseItem>() : items;
        this.onClose = onClose;
    }

    /** The text shown: each type's label, then its items as "• item" lines. */
    public String buildText() {
        StringBuilder sb = new StringBuilder();
        for (CourseItem item : items) {
            if (item.contents.isEmpty()) continue;
            // The previous group already ends with a newline, so this extra one leaves a blank
            // line between groups. For example, New with "a" and "b" plus Fixed with "c" gives
            // "New\n• a\n• b\n\nFixed\n• c" once trim drops the final newline.
            if (sb.length() > 0) sb.append('\n');
            sb.append(item.type.label).append('\n');
            for (String line : item.contents) sb.append("\u2022 ").append(line).append('\n');
        }
        return sb.toString().trim();
    }

    public void show() {
        if (activity == null || activity.isFinishing() || isShowing()) return;
        dialog = new AlertDialog.Builder(activity)
                .setMessage(buildText())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The button exists only after show. A View listener set here replaces
                // AlertDialog's own handler, so pressing OK closes the dialog only through onClose
                // or, when onClose is null, through dismiss.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (onClose != null) onClose.run();
                    else dismiss();
                });
            }
        });
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) dialog.dismiss();
    }
}
