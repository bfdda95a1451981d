package app.flow3;

import ao.p_2;
import qn.j_2;

/**
 * Wraps a context j_2 together with a cause Throwable. All four overrides delegate unchanged to
 * the wrapped context, so lookups, combination and folding behave as if the wrapper were absent.
 * The only added state is the public cause.
 */
public final class CancelledContext implements j_2 {
    private final j_2 context;
    public final Throwable cause;

    public CancelledContext(Throwable cause, j_2 context) {
        this.context = context;
        this.cause = cause;
    }

    @Override
    public j_2 S(j_2.c key) {
        return context.S(key);
    }

    @Override
    public j_2.b_2 d(j_2.c key) {
        return context.d(key);
    }

    @Override
    public j_2 q(j_2 context) {
        // The parameter shadows the field, so this.context is needed to reach the wrapped context
        // instead of calling q on the argument.
        return this.context.q(context);
    }

    @Override
    public Object x0(Object initial, p_2 operation) {
        return context.x0(initial, operation);
    }
}
