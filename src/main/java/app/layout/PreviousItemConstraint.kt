/*
 * Chains list items one after another: each item's j anchors to the previous item's g, and the
 * scope's k and f anchor to i(). It also calls q(1.0f) and passes z_2.a.a() to p.
 */
package app.layout

import g4.h_2
import g4.i_2
import g4.z_2

internal class PreviousItemConstraint(private val index: Int, private val list: List<i_2>) : (h_2) -> Unit {
    override fun invoke(p1: h_2) {
        this.constrainToPrevious(p1)
    }

    private fun constrainToPrevious(constraintScope: h_2) {
        // Index 0 has no previous item, so it anchors to the scope's i().h().
        if (this.index == 0) {
            constraintScope.j().a(constraintScope.i().h())
        } else {
            constraintScope.j().a(list.get(index + -1).g())
        }
        // Only the last item also anchors h to i().g(), so a one-item list gets both end anchors
        // from i().
        if (this.index == this.list.size - 1) {
            constraintScope.h().a(constraintScope.i().g())
        }
        constraintScope.q(1.0f)
        constraintScope.k().a(constraintScope.i().i())
        constraintScope.f().a(constraintScope.i().f())
        constraintScope.p(z_2.a.a())
    }
}
