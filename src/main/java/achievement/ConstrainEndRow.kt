/*
 * Pairs p1.k() and p1.f() with the given anchor's i() and f() using zeros, and p1.h() with
 * p1.i().g() passing Dp.g(20f).
 */
package achievement

import c4.Dp
import g4.ConstraintAnchors
import g4.ConstraintHelpers
import g4.ConstraintScope
import g4.ConstrainableRef

private class ConstrainEndRow(
    private val anchor: ConstrainableRef
) : Function1<ConstraintScope, Unit> {
    override fun invoke(p1: ConstraintScope) {
        ConstraintHelpers.a(p1.k(), anchor.i(), 0f, 0f, 6, null)
        ConstraintHelpers.a(p1.f(), anchor.f(), 0f, 0f, 6, null)
        ConstraintAnchors.a(p1.h(), p1.i().g(), Dp.g(20f), 0f, 4, null)
    }
}
