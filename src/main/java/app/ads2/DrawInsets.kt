/*
 * Callback that pairs scope's j, h and f with values from the supplied ref instead of scope.i().
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class DrawInsets(private val ref: i_2) : (h_2) -> Unit {
    fun drawInsets(scope: h_2) {
        p0_2.a(scope.j(), ref.h())
        p0_2.a(scope.h(), ref.g())
        d0_2.a(scope.f(), ref.i())
    }

    override fun invoke(scope: h_2) = drawInsets(scope)
}
