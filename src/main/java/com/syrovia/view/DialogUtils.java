/*
 * Wraps AlertDialog and LoadingDialog creation behind a check that the context can still host a
 * window. Title, message and button values all go through one shared text conversion. Each show
 * method returns null instead of showing when canShow fails, so callers must handle a missing
 * dialog. ProgressInfo pairs a shown progress dialog with its bar and percent label for later
 * updates from any thread. The setButton helpers change buttons on dialogs either before or after
 * they are shown.
 */
package com.syrovia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Builds and shows the plain system dialogs (message, waiting, progress, loading). */
public class DialogUtils {
    /** Dismisses the dialog whose button was pressed. */
    public static final DialogInterface.OnClickListener DISMISS_LISTENER = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /** A progress dialog and its bar (0..100). */
    public static class ProgressInfo {
        public final AlertDialog dialog;
        public final ProgressBar progressBar;
        public final TextView percentView;

        ProgressInfo(AlertDialog dialog, ProgressBar progressBar, TextView percentView) {
            this.dialog = dialog;
            this.progressBar = progressBar;
            this.percentView = percentView;
        }

        /** Shows progress (clamped to 0..100) on the main thread. */
        public void setProgress(final int progress) {
            // For example, 150 shows 100% and -5 shows 0%. The value is clamped before posting, so
            // the bar and the label always agree.
            final int p = Math.max(0, Math.min(100, progress));
            // Posting to the main handler lets worker threads report progress while the views are
            // only touched on the UI thread.
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(p);
                    percentView.setText(p + "%");
                }
            });
        }
    }

    /**
     * An Activity that is finishing or destroyed is refused; any other non-null context is
     * accepted.
     */
    static boolean canShow(Context context) {
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return context != null;
    }

    static CharSequence text(Context context, Object value) {
        // An Integer is a string resource id, with 0 meaning no text, so a title of 0 leaves the
        // dialog untitled. Any other value uses its string form.
        if (value instanceof Integer) return ((Integer) value) == 0 ? null : context.getText((Integer) value);
        return value == null ? null : value.toString();
    }

    public static LoadingDialog createLoadingDialog(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        // Not cancellable, so back does not close it; the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /** A loading dialog the user may cancel with back. */
    public static LoadingDialog createWaitingDialog(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.setCancelable(true);
        return dialog;
    }

    /** A message with an OK button (which calls onOk, may be null); null when it cannot be shown. */
    public static AlertDialog showMessageDialog(Context context, Object title, Object message, DialogInterface.OnClickListener onOk) {
        return showMessageDialog(context, title, message, onOk, null);
    }

    /** A message with OK (onOk) and, when onCancel is given, Cancel. */
    public static AlertDialog showMessageDialog(Context context, Object title, Object message,
                                                DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        if (!canShow(context)) return null;
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle(text(context, title))
                .setMessage(text(context, message))
                .setPositiveButton(android.R.string.ok, onOk);
        // With no onCancel there is no Cancel button at all.
        if (onCancel != null) b.setNegativeButton(android.R.string.cancel, onCancel);
        return b.show();
    }

    public static AlertDialog showAlert(Context context, Object title, Object message, DialogInterface.OnClickListener onOk) {
        if (!canShow(context)) return null;
        // Unlike showMessageDialog, this one cannot be closed with back, only with OK.
        return new AlertDialog.Builder(context)
                .setTitle(text(context, title))
                .setMessage(text(context, message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /** A message with a spinner and a Cancel button (onCancel). */
    public static AlertDialog showWaitingDialog(Context context, Object title, Object message, DialogInterface.OnClickListener onCancel) {
        if (!canShow(context)) return null;
        ProgressBar bar = new ProgressBar(context);
        // 16dp in pixels; at density 2 this is 32px of padding around the spinner.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        return new AlertDialog.Builder(context)
                .setTitle(text(context, title))
                .setMessage(text(context, message))
                .setView(bar)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }

    /** A dialog with a 0..100 progress bar and a cancel button. */
    public static ProgressInfo showProgressDialog(Context context, Object title, Object message, Object cancelText, DialogInterface.OnClickListener onCancel) {
        if (!canShow(context)) return null;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        // The horizontal style gives a determinate bar that can show a fill level. Its max of 100
        // matches the clamping in ProgressInfo.
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        TextView percent = new TextView(context);
        percent.setText("0%");
        layout.addView(bar);
        layout.addView(percent);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(text(context, title))
                .setMessage(text(context, message))
                .setView(layout)
                .setCancelable(false)
                .setNegativeButton(text(context, cancelText), onCancel)
                .show();
        return new ProgressInfo(dialog, bar, percent);
    }

    /**
     * Sets a button's text and click listener. On a shown dialog the button is changed in place
     * (made visible; the listener decides whether the dialog closes; with no listener the button
     * keeps the action it has), else it is set up for show().
     */
    public static void setButton(final AlertDialog dialog, final int which, Object text, Object icon, final DialogInterface.OnClickListener listener) {
        if (dialog == null) return;
        CharSequence label = text(dialog.getContext(), text);
        // Buttons exist only once the dialog is shown, so an unshown dialog always takes the path
        // that registers the button for when the dialog is created.
        Button button = dialog.isShowing() ? dialog.getButton(which) : null;
        if (button == null) {
            // A shown dialog that has no button at which also lands here.
            dialog.setButton(which, label, listener);
            return;
        }
        button.setText(label);
        // Visibility is forced, so a button that was hidden appears with its new label.
        button.setVisibility(View.VISIBLE);
        if (listener == null) return;
        // Replacing the View listener bypasses AlertDialog's automatic dismiss. The listener gets
        // the dialog and which, just as a normal DialogInterface listener would.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(dialog, which);
            }
        });
    }

    public static void setButtonListener(AlertDialog dialog, int which, Object text, DialogInterface.OnClickListener listener) {
        // Same as setButton with no icon.
        setButton(dialog, which, text, null, listener);
    }

    /** Pads a shown dialog's button by paddingDp on the left and right. */
    public static void setButtonStyle(AlertDialog dialog, int which, int paddingDp) {
        Button button = (dialog == null || !dialog.isShowing()) ? null : dialog.getButton(which);
        if (button == null) return;
        // For example, 12dp at density 3 becomes 36px; top and bottom padding are kept.
        int pad = (int) (paddingDp * button.getResources().getDisplayMetrics().density);
        button.setPadding(pad, button.getPaddingTop(), pad, button.getPaddingBottom());
    }

    /** Shows the dialog fragment when the activity can take it. */
    public static void safeShow(Context context, BaseDialogFragment dialog) {
        // The fragment is shown through the activity, so a context that is not an
        // AppCompatActivity, or one that is finishing or destroyed, shows nothing.
        if (dialog != null && context instanceof AppCompatActivity && canShow(context)) {
            BaseDialogFragment.safeShow((AppCompatActivity) context, dialog);
        }
    }

    public static void safeShow(Dialog dialog) {
        // The dialog's own context decides, so a dialog built for a closing Activity is not shown.
        if (dialog != null && canShow(dialog.getContext())) dialog.show();
    }
}
