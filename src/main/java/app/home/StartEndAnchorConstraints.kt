/*
 * Makes three pairing calls, all against the one anchor: scope.k() with anchor.i(), scope.h() with
 * anchor.g() and scope.f() with anchor.f(). scope.j() is not touched here.
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class StartEndAnchorConstraints(private val anchor: i_2) :
    (h_2) -> Unit {
    fun constrain(scope: h_2) {
        d0_2.a(scope.k(), anchor.i(), 0.0f, 0.0f, 6, null)
        p0_2.a(
            scope.h(),
            anchor.g(),
            0.0f,
            0.0f,
            6,
            null
        )
        d0_2.a(scope.f(), anchor.f(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(scope: h_2) {
        constrain(scope)
    }
}
