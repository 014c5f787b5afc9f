/*
 * Wraps an AppCompatDialog that sends show and dismiss events to lists of typed listeners, plus a
 * fluent Builder that gathers settings before the dialog exists. Builder.build makes the dialog
 * once, moves the content view into it, hands over the listeners queued so far and sizes the
 * window. After that, listener additions go straight to the dialog. show checks that the owning
 * activity, found by unwrapping the context, is still alive before building and showing. Delayed
 * work goes through BaseActivity.HANDLER with the builder as its token.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog base with typed show/dismiss listeners; its Builder holds the content view and makes the
 * dialog on first show.
 */
public class BaseDialog extends AppCompatDialog {

    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    private final List<OnShowListener> mShowListeners = new ArrayList<>();
    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(@NonNull Context context) {
        super(context);
        // Must run before any content view is set; every dialog is untitled.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setOnShowListener(dialog -> {
            // Each dispatch iterates over a copy, so a listener that adds listeners during the
            // callback doesn't disturb the loop.
            for (OnShowListener listener : new ArrayList<>(mShowListeners)) {
                listener.onShow(this);
            }
        });
        super.setOnDismissListener(dialog -> {
            for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                listener.onDismiss(this);
            }
        });
    }

    public void addOnShowListener(OnShowListener listener) {
        mShowListeners.add(listener);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    /**
     * Builds the dialog around one content view. Setters return the concrete builder.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        /**
         * The Builder's type parameter is the concrete builder, so the unchecked casts in the
         * setters return the subclass and chained calls keep its methods.
         */
        public final Context context;
        /**
         * Null until build; methods that touch it check for null first.
         */
        public BaseDialog dialog;
        public View contentView;
        public boolean cancelable = true;
        /** When true, a button press dismisses the dialog before its listener runs. */
        public boolean autoDismiss = true;
        /**
         * Read only when build makes the dialog.
         */
        public int gravity = Gravity.CENTER;

        /**
         * Listeners added before build wait here and move to the dialog in build.
         */
        private final List<OnShowListener> mShowListeners = new ArrayList<>();
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(View view) {
            contentView = view;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // Also applies to a dialog that has already been made; unlike build, this doesn't
            // change cancel-on-touch-outside.
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B addOnShowListener(OnShowListener listener) {
            if (dialog != null) {
                dialog.addOnShowListener(listener);
            } else {
                mShowListeners.add(listener);
            }
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            if (dialog != null) {
                dialog.addOnDismissListener(listener);
            } else {
                mDismissListeners.add(listener);
            }
            return (B) this;
        }

        /**
         * Makes the dialog once; later calls return the same dialog.
         */
        public BaseDialog build() {
            if (dialog != null) {
                return dialog;
            }
            dialog = new BaseDialog(context);
            if (contentView != null) {
                // A view can have only one parent, so a content view still attached elsewhere is
                // detached first; setContentView would otherwise fail.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                dialog.setContentView(contentView);
            }
            dialog.setCancelable(cancelable);
            // Touching outside cancels only when the dialog is cancelable.
            dialog.setCanceledOnTouchOutside(cancelable);
            for (OnShowListener listener : mShowListeners) {
                dialog.addOnShowListener(listener);
            }
            for (OnDismissListener listener : mDismissListeners) {
                dialog.addOnDismissListener(listener);
            }
            // The dialog now holds these listeners; later additions go to it directly.
            mShowListeners.clear();
            mDismissListeners.clear();
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the content view's own background define
                // the dialog's look.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                // Width is 80% of the screen width; on a display 1080 px wide that is 864 px.
                params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = gravity;
                window.setAttributes(params);
            }
            return dialog;
        }

        /**
         * Shows the dialog unless the owning activity is finishing.
         */
        public BaseDialog show() {
            Activity activity = getActivity();
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                // Nothing is built or shown in this case. The result is the existing dialog, which
                // is null if build never ran.
                return dialog;
            }
            BaseDialog baseDialog = build();
            // Calling show twice on a visible dialog is a no-op here.
            if (!baseDialog.isShowing()) {
                baseDialog.show();
            }
            return baseDialog;
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Meant for button handlers; it does nothing when autoDismiss is false.
         */
        public void autoDismiss() {
            if (autoDismiss) {
                dismiss();
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public Activity getActivity() {
            Context ctx = context;
            // Walks the chain of base contexts until it reaches an Activity. An Activity is itself
            // a ContextWrapper, so the test sits inside the loop. A chain that ends in a plain
            // Context yields null.
            while (ctx instanceof ContextWrapper) {
                if (ctx instanceof Activity) {
                    return (Activity) ctx;
                }
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
            return null;
        }

        public Context getContext() {
            return context;
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return contentView == null ? null : contentView.findViewById(id);
        }

        public boolean post(Runnable runnable) {
            return postDelayed(runnable, 0);
        }

        public boolean postDelayed(Runnable runnable, long delayMillis) {
            // The builder is the message token, so these callbacks can be removed by token.
            // Negative delays are raised to 0 and run as soon as possible.
            return BaseActivity.HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
        }

        public void showKeyboard(View view) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null && view != null) {
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        public void hideKeyboard(View view) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null && view != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
