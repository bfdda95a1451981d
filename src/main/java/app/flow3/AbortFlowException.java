/*
 * Carries an owner object inside a CancellationException whose fixed message says the flow was
 * aborted; the exception keeps an empty stack trace.
 */
package app.flow3;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {

    /**
     * Excluded from serialization by transient. AbortFlowHelper compares it with == against an
     * owner.
     */
    public final transient Object value;

    public AbortFlowException(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.value = owner;
    }

    // Override for reducing AbortFlowException instances stacktrace
    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
