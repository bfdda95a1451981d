/*
 * Pairs four scope getters with scope.i() values, adding f after the three common ones, then
 * passes z_2.b_2.a() to scope.p.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.p0_2
import g4.z_2

object DrawFramed : (h_2) -> Unit {
    fun drawFramed(scope: h_2) {
        d0_2.a(scope.k(), scope.i().i())
        p0_2.a(scope.j(), scope.i().h())
        p0_2.a(scope.h(), scope.i().g())
        d0_2.a(scope.f(), scope.i().f())
        scope.p(z_2.b_2.a())
    }

    override fun invoke(scope: h_2) = drawFramed(scope)
}
