/*
 * Links f() to reference.i() with a gap of 8 times scale (12 at scale 1.5), then links two more
 * anchors and calls r.
 */
package achievement

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

internal class SpacedStartConstraint(
    private val reference: i_2,
    private val scale: Float
) : Function1<h_2, Unit> {

    override fun invoke(p1: h_2) {
        d0_2.a(p1.f(), reference.i(), c4.i_2.g(8 * scale))
        p0_2.a(p1.j(), p1.i().h())
        p0_2.a(p1.h(), p1.i().g())
        p1.r(z_2.a.a())
    }
}
