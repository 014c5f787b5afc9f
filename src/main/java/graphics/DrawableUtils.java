/*
 * Tints drawables through DrawableCompat, with one overload for a ColorStateList that varies by
 * state and one for a single color.
 */
package graphics;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Drawable helpers. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** Tints through DrawableCompat (works before API 21 too). */
    public static final class TintUtils {
        private TintUtils() {
        }

        public static void setTint(Drawable drawable, ColorStateList tint) {
            // A null drawable is skipped without error.
            if (drawable != null) DrawableCompat.setTintList(drawable, tint);
        }

        public static void setTint(Drawable drawable, int color) {
            if (drawable != null) DrawableCompat.setTint(drawable, color);
        }
    }
}
