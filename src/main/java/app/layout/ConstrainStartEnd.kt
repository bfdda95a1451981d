/*
 * Function value that applies three steps to a constraint scope in fixed order: a d0_2.a call on
 * its f() anchor and startRef, an h_2.o call on endRef.g() and the scope's own i().g(), then r()
 * with z_2.a.a().
 */
package app.layout

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.z_2

internal class ConstrainStartEnd(
    private val startRef: i_2,
    private val endRef: i_2
) : (h_2) -> Unit {
    fun constrainStartEnd(constrainAs: h_2) {
        // 6 and 124 are default-argument masks: the remaining margins keep their defaults
        d0_2.a(constrainAs.f(), startRef.i(), 0.0f, 0.0f, 6, null)
        // h_2.o is the static form that takes the scope itself as its first argument, followed by
        // five float values.
        h_2.o(constrainAs, endRef.g(), constrainAs.i().g(), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 124, null)
        constrainAs.r(z_2.a.a())
    }

    override fun invoke(constrainAs: h_2) {
            constrainStartEnd(constrainAs)
        }
}
