package app.flow3;

/**
 * Rethrows the exception unless its stored owner is the very same object passed in; equal but
 * distinct objects still rethrow.
 */
public abstract class AbortFlowHelper {
    public static final void throwIfNotOwner(AbortFlowException e, Object owner) {
        if (e.value != owner) throw e;
    }
}
