/*
 * Static wrappers over ContextCompat for system services and drawables; both may return null, as
 * their annotations note.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Context look-ups that work on every API level.
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    @Nullable
    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return ContextCompat.getSystemService(context, serviceClass);
    }

    @Nullable
    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        // ContextCompat chooses the loading path that suits the running API level.
        return ContextCompat.getDrawable(context, id);
    }
}
