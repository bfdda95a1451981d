/*
 * Pairs p1.k() with the anchor's f() passing Dp.g(14f), and p1.j() and p1.h() with references of
 * p1.i() using zeros, then passes ConstraintPlacement values to p1.r and p1.p.
 */
package achievement

import c4.Dp
import g4.ConstraintAnchors
import g4.ConstraintHelpers
import g4.ConstraintPlacement
import g4.ConstraintScope
import g4.ConstrainableRef

private class ConstrainSpacedRow(
    private val anchor: ConstrainableRef
) : Function1<ConstraintScope, Unit> {
    override fun invoke(p1: ConstraintScope) {
        ConstraintHelpers.a(p1.k(), anchor.f(), Dp.g(14f), 0f, 4, null)
        ConstraintAnchors.a(p1.j(), p1.i().h(), 0f, 0f, 6, null)
        ConstraintAnchors.a(p1.h(), p1.i().g(), 0f, 0f, 6, null)
        p1.r(ConstraintPlacement.a.a())
        p1.p(ConstraintPlacement.a.b())
    }
}
