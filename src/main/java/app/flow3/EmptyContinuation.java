package app.flow3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Single shared continuation with the empty context; resumeWith ignores every result it receives.
 */
final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation instance;
    private static final CoroutineContext emptyContext;

    private EmptyContinuation() {
    }

    public CoroutineContext getContext() {
        return emptyContext;
    }

    public void resumeWith(Object result) {
    }

    static {
        instance = new EmptyContinuation();
        emptyContext = EmptyCoroutineContext.INSTANCE;
    }
}
