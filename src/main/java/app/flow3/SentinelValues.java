package app.flow3;

import kotlinx.coroutines.internal.Symbol;

/**
 * Defines three distinct Symbol instances, each created once at class load with its label string.
 */
public abstract class SentinelValues {
    public final static Symbol doneToken = new Symbol("DONE");
    public final static Symbol nullToken = new Symbol("NULL");
    public final static Symbol uninitializedToken = new Symbol("UNINITIALIZED");
}
