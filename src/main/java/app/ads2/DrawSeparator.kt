/*
 * Callback that pairs k with above.f() and f with below.i(), pairs j and h with scope.i() values
 * in between, then passes z_2.b_2.a() to scope.p.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

class DrawSeparator(private val above: i_2, private val below: i_2) :
    (h_2) -> Unit {
    fun drawSeparator(scope: h_2) {
        d0_2.a(scope.k(), above.f())
        p0_2.a(scope.j(), scope.i().h())
        p0_2.a(scope.h(), scope.i().g())
        d0_2.a(scope.f(), below.i())
        scope.p(z_2.b_2.a())
    }

    override fun invoke(scope: h_2) = drawSeparator(scope)
}
