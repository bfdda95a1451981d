/*
 * Makes two calls against the anchor: scope.j() paired with anchor.g(), and scope.k() paired with
 * anchor.i().
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class StartOffsetConstraints(private val anchor: i_2) :
    (h_2) -> Unit {
    fun constrain(scope: h_2) {
        // Unlike the other pairings, this one passes c4.i_2.g(-30) instead of zero as the third
        // argument and 4 instead of 6 as the fifth.
        p0_2.a(
            scope.j(),
            anchor.g(),
            c4.i_2.g(-30),
            0.0f,
            4,
            null
        )
        d0_2.a(scope.k(), anchor.i(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(scope: h_2) {
        constrain(scope)
    }
}
