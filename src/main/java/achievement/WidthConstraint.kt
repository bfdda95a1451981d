/*
 * Links f() to the f() reference from i() with a gap of 30 when scale is exactly 1.0f and 15
 * otherwise, then links two more anchors.
 */
package achievement

import c4.i_2
import g4.d0_2
import g4.h_2
import g4.p0_2
import g4.z_2

internal class WidthConstraint(
    private val scale: Float
) : Function1<h_2, Unit> {

    override fun invoke(p1: h_2) {
        d0_2.a(p1.f(), p1.i().f(), i_2.g(if (scale == 1.0f) 30f else 15f))
        p0_2.a(p1.j(), p1.i().h())
        p0_2.a(p1.h(), p1.i().g())
        p1.r(z_2.a.a())
    }
}
