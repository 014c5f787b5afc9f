/*
 * Finds the Activity behind a possibly wrapped context, and fetches system services cast to the
 * caller's type.
 */
package com.syrovia.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Context helpers. */
public class ContextUtils {
    /** The activity a context is or wraps; null when there is none. */
    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) return (Activity) context;
            if (!(context instanceof ContextWrapper)) break;
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would otherwise loop forever.
            if (base == context) break;
            context = base;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSystemService(Context context, String name) {
        // The cast is unchecked, so a mismatched T fails where the caller assigns the result.
        return context == null ? null : (T) context.getSystemService(name);
    }
}
