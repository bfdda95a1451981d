/*
 * Pairs scope.j() with anchor.h(), scope.h() with scope.i().g() and scope.f() with scope.i().f(),
 * then calls scope.r with z_2.a.a().
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

class TopOffsetConstraints(private val anchor: i_2) :
    (h_2) -> Unit {
    fun constrain(scope: h_2) {
        p0_2.a(
            scope.j(),
            anchor.h(),
            0.0f,
            0.0f,
            6,
            null
        )
        // This is the only pairing here with a nonzero third argument, c4.i_2.g(22), and it passes
        // 4 in place of the usual 6.
        p0_2.a(
            scope.h(),
            scope.i().g(),
            c4.i_2.g(22),
            0.0f,
            4,
            null
        )
        d0_2.a(
            scope.f(),
            scope.i().f(),
            0.0f,
            0.0f,
            6,
            null
        )
        // Applied after the three pairings, as in CenteredConstraints, but without a matching
        // scope.p call.
        scope.r(z_2.a.a())
    }

    override fun invoke(scope: h_2) {
        constrain(scope)
    }
}
