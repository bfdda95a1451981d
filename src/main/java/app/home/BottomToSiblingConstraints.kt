/*
 * Supplies a function on h_2 that makes four calls, each with zero floats, 6 and null: two through
 * p0_2.a and two through d0_2.a.
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class BottomToSiblingConstraints(val top: i_2) : (h_2) -> Unit {
    fun constrain(constrainAs: h_2) {
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0.0f, 0.0f, 6, null)
        d0_2.a(constrainAs.k(), constrainAs.i().i(), 0.0f, 0.0f, 6, null)
        // Only this call takes its target from the top passed in; the other three read from
        // constrainAs.i().
        d0_2.a(constrainAs.f(), top.i(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(constrainAs: h_2) = constrain(constrainAs)
}
