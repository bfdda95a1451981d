/*
 * Pairs it.j() and it.h() with references of it.i() in ConstraintAnchors.a, and it.k() with
 * it.i().i() in ConstraintHelpers.a, all with zeros.
 */
package achievement

import g4.ConstraintAnchors
import g4.ConstraintHelpers
import g4.ConstraintScope

private object ConstrainBottomRow : Function1<ConstraintScope, Unit> {
    override fun invoke(it: ConstraintScope) {
        ConstraintAnchors.a(it.j(), it.i().h(), 0f, 0f, 6, null)
        ConstraintAnchors.a(it.h(), it.i().g(), 0f, 0f, 6, null)
        ConstraintHelpers.a(it.k(), it.i().i(), 0f, 0f, 6, null)
    }
}
