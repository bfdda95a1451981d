package app.flow3;

import ro.e0_2;

/**
 * Single shared marker instances, so code can test for them by reference.
 */
public abstract class SentinelValues {
    public final static e0_2 doneToken = new e0_2("DONE");
    public final static e0_2 nullToken = new e0_2("NULL");
    public final static e0_2 uninitializedToken = new e0_2("UNINITIALIZED");
}
