package transition;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Animates between the wrapped resources by wrapping them each in a BitmapDrawable and then
 * using the given {@link TransitionFactory TransitionFactory&lt;Drawable&gt;} to
 * animate between that Drawable and an incoming Bitmap's Drawable representation.
 */
public class BitmapTransition extends BitmapDrawableTransitionFactory<Bitmap> {

    public BitmapTransition(@NonNull TransitionFactory<Drawable> drawableFactory) {
        super(drawableFactory);
    }

    /**
     * Identity: each transition wraps this same Bitmap object in a fresh BitmapDrawable, without
     * copying pixels.
     */
    @NonNull
    @Override
    public Bitmap transcode(@NonNull Bitmap bitmap) {
        return bitmap;
    }
}
