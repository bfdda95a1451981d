/*
 * Used as a function of an h_2 scope, it makes four fixed calls. The first three pair scope.j(),
 * scope.h() and scope.k() with scope.i()'s h(), g() and i(). The last pairs scope.f() with the
 * constructor's anchor.i().
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class BottomEdgeConstraints(private val anchor: i_2) : (h_2) -> Unit {
    fun constrain(scope: h_2) {
        p0_2.a(scope.j(), scope.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(scope.h(), scope.i().g(), 0.0f, 0.0f, 6, null)
        d0_2.a(scope.k(), scope.i().i(), 0.0f, 0.0f, 6, null)
        d0_2.a(scope.f(), anchor.i(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(scope: h_2) {
        constrain(scope)
    }
}
