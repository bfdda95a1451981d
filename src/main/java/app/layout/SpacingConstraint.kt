/*
 * Calls o with ref.g() and the scope's i().g() along with 5 and 23, anchors f to i().f() with 10,
 * and passes z_2.a.a() to r.
 */
package app.layout

import g4.h_2
import g4.i_2
import g4.z_2

internal class SpacingConstraint(private val ref: i_2) : (h_2) -> Unit {
    override fun invoke(p1: h_2) {
        this.constrainWithSpacing(p1)
    }

    private fun constrainWithSpacing(constraintScope: h_2) {
        constraintScope.o(this.ref.g(), constraintScope.i().g(), c4.i_2(5.0f), c4.i_2(23.0f))
        constraintScope.f().a(constraintScope.i().f(), c4.i_2(10.0f))
        constraintScope.r(z_2.a.a())
    }
}
