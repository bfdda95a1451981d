/*
 * Pairs p1.k() with p1.i().i() passing Dp.g(18f) and p1.j() with p1.i().h() passing Dp.g(20f),
 * pairs p1.h() with the anchor's h(), then calls p1.r.
 */
package achievement

import c4.Dp
import g4.ConstraintAnchors
import g4.ConstraintHelpers
import g4.ConstraintPlacement
import g4.ConstraintScope
import g4.ConstrainableRef

private class ConstrainTopRow(
    private val anchor: ConstrainableRef
) : Function1<ConstraintScope, Unit> {
    override fun invoke(p1: ConstraintScope) {
        ConstraintHelpers.a(p1.k(), p1.i().i(), Dp.g(18f), 0f, 4, null)
        ConstraintAnchors.a(p1.j(), p1.i().h(), Dp.g(20f), 0f, 4, null)
        ConstraintAnchors.a(p1.h(), anchor.h(), 0f, 0f, 6, null)
        p1.r(ConstraintPlacement.a.a())
    }
}
