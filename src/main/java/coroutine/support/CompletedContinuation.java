/*
 * Stands for a coroutine that has already finished. Reading its context or resuming it throws
 * IllegalStateException, and toString returns the same message. The shared instance is built
 * through the int overload, which does nothing more than the no-argument constructor.
 */
package coroutine.support;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

public final class CompletedContinuation implements Continuation<Object> {

    @NotNull
    public static final CompletedContinuation instance = new CompletedContinuation(0);

    public CompletedContinuation() {
    }

    @Override
    @NotNull
    public CoroutineContext getContext() {
        throw new IllegalStateException("This continuation is already complete".toString());
    }

    @Override
    public void resumeWith(@NotNull Object result) {
        throw new IllegalStateException("This continuation is already complete".toString());
    }

    @Override
    @NotNull
    public String toString() {
        return "This continuation is already complete";
    }

    /**
     * Ignores its int argument; the shared instance is created through this overload.
     */
    public CompletedContinuation(int i) {
    }
}
