/*
 * Each invoke hands the scope to constrainBelow, which calls o with two of ref's anchors and n
 * with the scope's i().i() and ref.i(), then passes the same z_2.a.a() value to both r and p.
 */
package app.layout

import g4.h_2
import g4.i_2
import g4.z_2

internal class BelowConstraint(private val ref: i_2) : (h_2) -> Unit {
    override fun invoke(p1: h_2) {
        this.constrainBelow(p1)
    }

    private fun constrainBelow(constraintScope: h_2) {
        constraintScope.o(ref.h(), this.ref.g())
        h_2.n(constraintScope, constraintScope.i().i(), this.ref.i(), 0.0f, c4.i_2.g(5.0f), 0.0f, 0.0f, 1.0f, 52, null)
        val dimensions = z_2.a
        constraintScope.r(dimensions.a())
        constraintScope.p(dimensions.a())
    }
}
