package transition;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import load.DataSource;

/**
 * A {@link TransitionFactory} that animates the first resource not loaded from the memory cache
 * using an {@link android.view.animation.Animation} object.
 *
 * @param <R> The resource that the incoming and wrapped resource may be transcoded to.
 */
public class AnimationTransitionFactory<R> implements TransitionFactory<R> {
    public Transition<R> cachedTransition;
    public final AnimationTransition.AnimationFactory animationFactory;

    /**
     * Constructor for a TransitionFactory that will reuse the given animation.
     *
     * @param animation The animation to use for any transition.
     */

    public AnimationTransitionFactory(Animation animation) {
        this(new AnimationInstanceFactory(animation));
    }

    /**
     * Constructor for a TransitionFactory that always uses loaded animations instead of reusing
     * the
     * same instance.
     *
     * @param animationId The id of the {@link android.view.animation.Animation} to use.
     */
    public AnimationTransitionFactory(int animationId) {
        this(new ResourceAnimationFactory(animationId));
    }

    /**
     * Constructor for a TransitionFactory that uses the given animation factory to perform
     * transitions.
     *
     * @param animationFactory The factory to use to create animations.
     */
    public AnimationTransitionFactory(AnimationTransition.AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    /**
     * Only the first resource of a load that did not come from the memory cache animates; all
     * others get the empty transition.
     */
    @Override
    public Transition<R> buildTransition(DataSource dataSource, boolean isFirstResource) {
        if (dataSource != DataSource.MEMORY_CACHE && isFirstResource) {
            // Built once and returned on every later qualifying call, so one AnimationTransition
            // is shared.
            if (cachedTransition == null) {
                cachedTransition = new AnimationTransition<>(animationFactory);
            }
            return cachedTransition;
        }
        return NoTransition.<R>getEmptyTransition();
    }

    /**
     * Hands out the one Animation passed in, so every transition receives the same object.
     */
    public static class AnimationInstanceFactory implements AnimationTransition.AnimationFactory {
        public final Animation animation;

        public AnimationInstanceFactory(Animation animation) {
            this.animation = animation;
        }

        @Override
        public Animation createAnimation(Context context) {
            return animation;
        }
    }

    /**
     * Loads a new Animation from the resource id on each call; an unknown id makes AnimationUtils
     * throw Resources.NotFoundException.
     */
    public static class ResourceAnimationFactory implements AnimationTransition.AnimationFactory {
        public final int animationId;

        public ResourceAnimationFactory(int animationId) {
            this.animationId = animationId;
        }

        @Override
        public Animation createAnimation(Context context) {
            return AnimationUtils.loadAnimation(context, animationId);
        }
    }
}
