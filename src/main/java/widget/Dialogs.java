/*
 * Extends CommonDialogBuilder with a self-typed parameter B, so chained setters return the
 * caller's subclass type. The constructor gives fixed ids to the confirm and cancel views the
 * parent made, setCustomView replaces the body's content with an inflated layout, and both button
 * callbacks only call autoDismiss.
 */
package widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.syrovia.myshop.R;
import dialog.CommonDialogBuilder;

/**
 * Dialogs built on the app's common dialog frame (title, body, cancel / confirm row).
 */
public final class Dialogs {
    private Dialogs() {
    }

    /**
     * A common dialog whose body is a layout of the caller. The buttons carry the ids
     * tv_ui_confirm and tv_ui_cancel, so a subclass can route clicks by id in onClick; by default
     * either button only closes the dialog (when auto-dismiss is on).
     */
    public static class DialogBuilder<B extends DialogBuilder<?>> extends CommonDialogBuilder<B> {

        public DialogBuilder(Context context) {
            super(context);
            // The ids are set in the constructor, before any subclass code can look up or route
            // clicks by them.
            confirmView.setId(R.id.tv_ui_confirm);
            cancelView.setId(R.id.tv_ui_cancel);
        }

        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        /**
         * Inflates the layout into the body, replacing what was there.
         */
        @SuppressWarnings("unchecked")
        public B setCustomView(@LayoutRes int layoutId) {
            bodyView.removeAllViews();
            // Inflating against the body with attachToRoot false gives the view the body's layout
            // params; addView then attaches it exactly once.
            View view = LayoutInflater.from(context).inflate(layoutId, bodyView, false);
            bodyView.addView(view);
            // The cast is unchecked and is right only when B is the concrete builder class itself.
            return (B) this;
        }

        @Override
        public void onConfirm() {
            autoDismiss();
        }

        @Override
        public void onCancel() {
            autoDismiss();
        }
    }
}
