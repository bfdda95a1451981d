/*
 * Callback that pairs k with ref.f(), then pairs j and h with scope.i() values, in that order.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class DrawStart(private val ref: i_2) : (h_2) -> Unit {
    fun drawStart(scope: h_2) {
        d0_2.a(scope.k(), ref.f())
        p0_2.a(scope.j(), scope.i().h())
        p0_2.a(scope.h(), scope.i().g())
    }

    override fun invoke(scope: h_2) = drawStart(scope)
}
