package transition;

import load.DataSource;

/**
 * This interface is used to obtain Transition instances.
 *
 * @param <R> The type of Resource that will be transitioned.
 */

public interface TransitionFactory<R> {
    /** Returns an appropriate Transition for its associated Resource. */
    Transition<R> buildTransition(DataSource dataSource, boolean isFirstResource);

}
