/*
 * Builds a loading dialog with no buttons: a translucent dark rounded panel holding a ProgressBar
 * above a white message line. The dialog's only setting is the message text.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.BaseDialog;

/**
 * A spinner with a short message.
 */
public final class LoadingDialog {

    private LoadingDialog() {
    }

    public static final class LoadingDialogBuilder extends BaseDialog.Builder<LoadingDialogBuilder> {

        public final TextView messageView;

        public LoadingDialogBuilder(Context context) {
            super(context);
            // Converts 20dp to pixels once; both the panel padding and the corner radius are based
            // on it.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // ARGB black with alpha 0xCC (204 of 255, about 80% opaque), so the screen behind
            // shows through a little.
            background.setColor(0xCC000000);
            // Half the padding, so the corners are rounded by 10dp.
            background.setCornerRadius(padding / 2f);
            root.setBackground(background);
            root.addView(new ProgressBar(context));
            messageView = new TextView(context);
            messageView.setTextColor(Color.WHITE);
            messageView.setGravity(Gravity.CENTER);
            root.addView(messageView);
            setContentView(root);
        }

        public LoadingDialogBuilder setMessage(CharSequence message) {
            messageView.setText(message);
            return this;
        }
    }
}
