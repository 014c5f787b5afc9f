/*
 * Produces cross-fade transitions for drawables and skips the animation when the drawable came
 * from the memory cache. One DrawableCrossFadeTransition is created lazily with the stored
 * duration and flag, then returned for every later non-cache request. The nested builder defaults
 * the duration to 300 ms and the cross-fade flag to false.
 */
package transition;

import android.graphics.drawable.Drawable;

import load.DataSource;

public class DrawableCrossFadeFactory implements TransitionFactory<Drawable> {
    public final int durationMillis;
    public final boolean crossFadeEnabled;
    public DrawableCrossFadeTransition crossFadeTransition;

    public DrawableCrossFadeFactory(int durationMillis, boolean crossFadeEnabled) {
        this.durationMillis = durationMillis;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public Transition<Drawable> buildTransition(DataSource dataSource, boolean isFirstResource) {
        // Only MEMORY_CACHE gets the empty transition. isFirstResource is not checked, so every
        // other source animates.
        return dataSource == DataSource.MEMORY_CACHE
                ? NoTransition.<Drawable>getEmptyTransition() : getCrossFadeTransition();
    }

    public final Transition<Drawable> getCrossFadeTransition() {
        // Lazy creation: the first non-cache request builds the instance, and later requests share
        // it.
        if (crossFadeTransition == null) {
            crossFadeTransition = new DrawableCrossFadeTransition(durationMillis, crossFadeEnabled);
        }
        return crossFadeTransition;
    }

    public static class DrawableCrossFadeFactoryBuilder {
        public static final int DEFAULT_DURATION_MS = 300;

        public final int durationMillis;
        public boolean crossFadeEnabled;

        public DrawableCrossFadeFactoryBuilder() {
            this(DEFAULT_DURATION_MS);
        }

        public DrawableCrossFadeFactoryBuilder(int durationMillis) {
            this.durationMillis = durationMillis;
        }

        public DrawableCrossFadeFactory build() {
            return new DrawableCrossFadeFactory(durationMillis, crossFadeEnabled);
        }

        public DrawableCrossFadeFactoryBuilder setCrossFadeEnabled(boolean isCrossFadeEnabled) {
            this.crossFadeEnabled = isCrossFadeEnabled;
            return this;
        }
    }
}
