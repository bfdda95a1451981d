/*
 * Singleton callback that does the three common scope.i() pairings, the first with an extra
 * argument built from 20, then passes z_2.b_2.a() to scope.r.
 */
package app.ads2

import c4.i_2
import g4.d0_2
import g4.h_2
import g4.p0_2
import g4.z_2

object DrawPaddingBox : (h_2) -> Unit {
    fun drawPaddingBox(scope: h_2) {
        d0_2.a(scope.k(), scope.i().i(), i_2.g(20))
        p0_2.a(scope.j(), scope.i().h())
        p0_2.a(scope.h(), scope.i().g())
        scope.r(z_2.b_2.a())
    }

    override fun invoke(scope: h_2) = drawPaddingBox(scope)
}
