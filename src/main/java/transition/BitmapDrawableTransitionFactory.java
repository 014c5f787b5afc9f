package transition;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import load.DataSource;

/**
 * Uses an {@link TransitionFactory}{@literal <Drawable>} to transition between wrapped bitmaps after
 * converting them to {@link BitmapDrawable}s.
 *
 * @param <R> The type of resource that will be transcoded from a Bitmap to a Drawable.
 */
public abstract class BitmapDrawableTransitionFactory<R> implements TransitionFactory<R> {
    public final TransitionFactory<Drawable> drawableFactory;

    public BitmapDrawableTransitionFactory(TransitionFactory<Drawable> drawableFactory) {
        this.drawableFactory = drawableFactory;
    }

    /**
     * Each call wraps whatever the drawable factory returns, so any reuse or caching of
     * transitions is decided by that factory.
     */
    @Override
    public Transition<R> buildTransition(DataSource dataSource, boolean isFirstResource) {
        Transition<Drawable> drawableTransition =
                drawableFactory.buildTransition(dataSource, isFirstResource);
        return new BitmapDrawableTransition(drawableTransition);
    }

    /**
     * Returns the Bitmap of the given resource of type R.
     */
    public abstract Bitmap transcode(R data);

    /**
     * Inner, not static, so transition can call the enclosing factory's transcode.
     */
    public final class BitmapDrawableTransition implements Transition<R> {
        public final Transition<Drawable> drawableTransition;

        public BitmapDrawableTransition(Transition<Drawable> drawableTransition) {
            this.drawableTransition = drawableTransition;
        }

        @Override
        public boolean transition(R data, Transition.TransitionCallback callback) {
            // The view's Resources give the BitmapDrawable its target density, so the bitmap is
            // scaled for the screen it is drawn on.
            Resources resources = callback.getView().getResources();
            Drawable drawable = new BitmapDrawable(resources, transcode(data));
            return drawableTransition.transition(drawable, callback);
        }
    }
}
