package app.flow3;

import kotlin.coroutines.Continuation;

/**
 * Supplies one shared zero-length Continuation array, created once in the static block.
 */
public abstract class EmptyContinuationArray {
    public static final Continuation[] empty;
    static {
        empty = new Continuation[0];
    }
}
