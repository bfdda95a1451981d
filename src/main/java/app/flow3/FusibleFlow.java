package app.flow3;

import oo.a_2;
import app.flow2.f_2;
import qn.j_2;
import qn.k_2;

/**
 * Declares fuse on f_2 flows, and FusibleFlowDefaults fills in omitted arguments from a bit mask.
 */
public interface FusibleFlow extends f_2 {
    f_2 fuse(j_2 context, int capacity, a_2 onBufferOverflow);

    abstract class FusibleFlowDefaults {
        public static f_2 fuse(FusibleFlow flow,
                j_2 context,
                int capacity,
                a_2 onBufferOverflow,
                int mask,
                Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            } else {
                // Mask bit 1 swaps context for k_2.a, bit 2 sets capacity to -3 and bit 4 sets
                // SUSPEND. Example: mask 6 keeps the given context, uses capacity -3 and SUSPEND.
                // A non-null o throws before fuse runs.
                return flow.fuse((mask & 1) != 0 ? k_2.a : context, (mask & 2) != 0 ? -3 : capacity, (mask & 4) != 0 ? a_2.SUSPEND : onBufferOverflow);
            }
        }
    }
}
