package transition;

import load.DataSource;

/**
 * A {@link TransitionFactory} that applies an {@link ViewPropertyTransition} to the first
 * non memory cache resource loaded.
 *
 * @param <R> The type of resource the transition will be applied to.
 */
public class ViewPropertyTransitionFactory<R> implements TransitionFactory<R> {
    public ViewPropertyTransition<R> cachedTransition;
    public final ViewPropertyTransition.ViewPropertyAnimationFactory animationFactory;

    /**
     *
     * @param viewPropertyAnimationFactory The factory to use to build animations to apply to views
     *                                     after resources are loaded.
     */
    public ViewPropertyTransitionFactory(ViewPropertyTransition.ViewPropertyAnimationFactory viewPropertyAnimationFactory) {
        this.animationFactory = viewPropertyAnimationFactory;
    }

    /**
     * Animates only the first resource of a load not served from the memory cache; everything else
     * gets the empty transition.
     */
    @Override
    public Transition<R> buildTransition(DataSource dataSource, boolean isFirstResource) {
        if (dataSource != DataSource.MEMORY_CACHE && isFirstResource) {
            // Created lazily once, then shared across all qualifying calls.
            if (cachedTransition == null) {
                cachedTransition = new ViewPropertyTransition<>(animationFactory);
            }
            return cachedTransition;
        }
        return NoTransition.<R>getEmptyTransition();
    }
}
