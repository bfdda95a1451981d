/*
 * Links three anchors of its argument to references taken from i(), then calls r.
 */
package achievement

import g4.d0_2
import g4.h_2
import g4.p0_2
import g4.z_2

internal object ParentEdgesConstraint : Function1<h_2, Unit> {
    override fun invoke(p1: h_2) {
        d0_2.a(p1.k(), p1.i().i())
        p0_2.a(p1.j(), p1.i().h())
        p0_2.a(p1.h(), p1.i().g())
        p1.r(z_2.a.a())
    }
}
