/*
 * Pairs p1.k() and p1.j() with references of p1.i(), passing Dp.g(20f) for the second, pairs
 * p1.h() with the given anchor's h(), then passes ConstraintPlacement.a.a() to p1.r.
 */
package achievement

import c4.Dp
import g4.ConstraintAnchors
import g4.ConstraintHelpers
import g4.ConstraintPlacement
import g4.ConstraintScope
import g4.ConstrainableRef

private class ConstrainCenterStack(
    private val anchor: ConstrainableRef
) : Function1<ConstraintScope, Unit> {
    override fun invoke(p1: ConstraintScope) {
        ConstraintHelpers.a(p1.k(), p1.i().i(), 0f, 0f, 6, null)
        ConstraintAnchors.a(p1.j(), p1.i().h(), Dp.g(20f), 0f, 4, null)
        ConstraintAnchors.a(p1.h(), anchor.h(), 0f, 0f, 6, null)
        p1.r(ConstraintPlacement.a.a())
    }
}
