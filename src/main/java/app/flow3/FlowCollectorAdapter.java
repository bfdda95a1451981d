package app.flow3;

import app.core.i0_2;
import oo.x_2;
import app.flow2.g_2;
import qn.f_2;
import rn.b_2;

/**
 * Adapts an x_2 into a g_2 collector by passing each emitted value to the source's E method.
 */
public final class FlowCollectorAdapter implements g_2 {
    private final x_2 source;

    public FlowCollectorAdapter(x_2 src) {
        this.source = src;
    }

    public Object emit(Object value, f_2 $completion) {
        Object res = this.source.E(value, $completion);
        // Only the exact b_2.e() object, compared by identity, passes through; every other result
        // of E is replaced by i0_2.a.
        return res == b_2.e() ? res : i0_2.a;
    }
}
