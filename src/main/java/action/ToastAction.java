/*
 * Shows short toasts for a screen. Every path ends in toast(CharSequence), which drops the call
 * when there is no context or the text is null or empty.
 */
package action;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short toasts shown from a screen.
 */
public interface ToastAction {

    Context getContext();

    default void toast(CharSequence text) {
        Context context = getContext();
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        // Uses the application context so the toast does not hold a reference to the screen.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    default void toast(@StringRes int id) {
        Context context = getContext();
        if (context != null) {
            // Goes through the text overload, so a resource that resolves to an empty string also
            // shows nothing.
            toast(context.getString(id));
        }
    }

    default void showToast(CharSequence text) {
        toast(text);
    }

    /**
     * An error is told as a toast; an empty message shows nothing.
     */
    default void showError(CharSequence message) {
        toast(message);
    }
}
