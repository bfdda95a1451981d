/*
 * Function value making four calls on a constraint scope, two through p0_2.a on pairs of scope
 * anchors, and two through d0_2.a linking k() to ref.f() and f() to constrainAs.i().f().
 */
package app.layout

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

internal class ConstrainToParentEdges(
    private val ref: i_2
) : (h_2) -> Unit {
    fun constrainToParentEdges(constrainAs: h_2) {
        // 6 is the default-argument mask: both margins keep their defaults
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0.0f, 0.0f, 6, null)
        // This is the only call that reads ref; the other three use only the scope and its i().
        d0_2.a(constrainAs.k(), ref.f(), 0.0f, 0.0f, 6, null)
        d0_2.a(constrainAs.f(), constrainAs.i().f(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(constrainAs: h_2) {
            constrainToParentEdges(constrainAs)
        }
}
