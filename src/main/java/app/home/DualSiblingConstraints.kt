/*
 * Supplies a function on h_2 that makes two p0_2.a calls against constrainAs.i(), then two d0_2.a
 * calls against the two siblings passed in.
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class DualSiblingConstraints(val top: i_2, val bottom: i_2) : (h_2) -> Unit {
    fun constrain(constrainAs: h_2) {
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0.0f, 0.0f, 6, null)
        // Here top gives f(), and on the next line bottom gives i(), so swapping the arguments
        // changes both targets.
        d0_2.a(constrainAs.k(), top.f(), 0.0f, 0.0f, 6, null)
        d0_2.a(constrainAs.f(), bottom.i(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(constrainAs: h_2) = constrain(constrainAs)
}
