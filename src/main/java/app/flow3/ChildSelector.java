package app.flow3;

import kotlin.coroutines.Continuation;

/**
 * Declares two abstract queries: accepts tests an index object, and childrenOf maps a value to an
 * array of Continuation objects.
 */
public abstract class ChildSelector {

    public abstract boolean accepts(Object index);

    public abstract Continuation[] childrenOf(Object value);
}
