/*
 * Transition that does nothing: transition returns false and leaves the target untouched. One
 * shared instance and one shared factory serve every resource type through the generic getters,
 * which is why the unchecked casts are suppressed. The object holds no state that depends on R.
 */
package transition;

import load.DataSource;

public class NoTransition<R> implements Transition<R> {
    public static final NoTransition<?> EMPTY_TRANSITION = new NoTransition<>();
    public static final TransitionFactory<?> EMPTY_FACTORY =
            new NoTransition.NoTransitionFactory<>();

    public static <R> Transition<R> getEmptyTransition() {
        @SuppressWarnings("unchecked") Transition<R> result = (Transition<R>) EMPTY_TRANSITION;
        return result;
    }

    public static <R> TransitionFactory<R> getEmptyFactory() {
        @SuppressWarnings("unchecked")
        TransitionFactory<R> result = (TransitionFactory<R>) EMPTY_FACTORY;
        return result;
    }

    @Override
    public boolean transition(R current, TransitionCallback adapter) {
        return false;
    }

    public static class NoTransitionFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> buildTransition(DataSource dataSource, boolean isFirstResource) {
            // Ignores both arguments and always returns the shared no-op instance.
            @SuppressWarnings("unchecked") Transition<R> result = (Transition<R>) EMPTY_TRANSITION;
            return result;
        }
    }
}
