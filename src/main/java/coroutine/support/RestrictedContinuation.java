/*
 * Base for continuations whose suspension is restricted, which must run in the empty coroutine
 * context. The constructor rejects a completion that has any other context, and getContext always
 * reports the empty one.
 */
package coroutine.support;

import kotlin.SinceKotlin;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SinceKotlin(version = "1.3")
public abstract class RestrictedContinuation extends BaseContinuation {

    public RestrictedContinuation(@Nullable Continuation<Object> completion) {
        super(completion);
        // A null completion skips the check; the context is compared by identity against the
        // EmptyCoroutineContext singleton.
        if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        }
    }

    @Override // Continuation
    @NotNull
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
