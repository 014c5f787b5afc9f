/*
 * Builds the shared dialog frame in code: a white, rounded vertical layout holding a bold title, a
 * body container for subclass views and a row of two equal-width buttons. Both buttons send their
 * clicks to this builder, and onClick hands them on to the abstract onConfirm or onCancel. The
 * view fields are final and created before the constructor returns, so a subclass can add to
 * bodyView in its own constructor right after super(context). The setters return B, so a chain of
 * calls on a subclass keeps the subclass type.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseDialog;

import com.syrovia.myshop.R;

/**
 * The shared frame of the app's dialogs: a title, a body and a cancel / confirm row. Subclasses
 * put their views into {@link #bodyView} and route the two buttons.
 */
public abstract class CommonDialogBuilder<B extends CommonDialogBuilder<?>> extends BaseDialog.Builder<B>
        implements View.OnClickListener {

    public final TextView titleView;
    public final LinearLayout bodyView;
    public final TextView cancelView;
    public final TextView confirmView;

    public CommonDialogBuilder(Context context) {
        // super(context) must run first: dp() below reads the inherited context field, which is
        // not usable until the base builder has been constructed.
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setPadding(dp(16), dp(16), dp(16), 0);
        // The title has no bottom padding because the body's 12dp top padding already separates
        // the two.
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        bodyView = new LinearLayout(context);
        bodyView.setOrientation(LinearLayout.VERTICAL);
        bodyView.setPadding(dp(16), dp(12), dp(16), dp(12));
        root.addView(bodyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = createButton(context, R.string.common_cancel);
        confirmView = createButton(context, R.string.common_confirm);
        // Width 0 with weight 1 splits the row evenly between the buttons; when cancel is set to
        // GONE, confirm takes the whole row.
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // One listener serves both buttons, and onClick tells them apart by reference.
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // The assembled root becomes the dialog's content; any view a subclass adds later goes
        // into bodyView, which is already inside it.
        setContentView(root);
    }

    private TextView createButton(Context context, int textId) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setText(textId);
        button.setClickable(true);
        return button;
    }

    /**
     * Converts density-independent pixels to pixels and truncates rather than rounds, e.g. at
     * density 2.625, dp(12) is 31.5 which becomes 31, and dp(8) is exactly 21.
     */
    public final int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * A null or empty title hides the title row.
     */
    @SuppressWarnings("unchecked")
    public B setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        // The cast holds because each subclass names itself as B, as InputDialogBuilder does with
        // CommonDialogBuilder<InputDialogBuilder>.
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setConfirm(CharSequence text) {
        // Unlike setCancel, this never hides the button; an empty text leaves a blank but still
        // clickable confirm area.
        confirmView.setText(text);
        return (B) this;
    }

    /**
     * A null or empty text hides the cancel button.
     */
    @SuppressWarnings("unchecked")
    public B setCancel(CharSequence text) {
        cancelView.setText(text);
        cancelView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        return (B) this;
    }

    @Override
    public void onClick(View view) {
        // Compares by identity, so a click from any other view that is routed here is ignored.
        if (view == confirmView) {
            onConfirm();
        } else if (view == cancelView) {
            onCancel();
        }
    }

    public abstract void onConfirm();

    public abstract void onCancel();
}
