/*
 * Callback that pairs j with a scope.i() value and f with ref.i(), and leaves k and h untouched.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class DrawLeading(private val ref: i_2) : (h_2) -> Unit {
    fun drawLeading(scope: h_2) {
        p0_2.a(scope.j(), scope.i().h())
        d0_2.a(scope.f(), ref.i())
    }

    override fun invoke(scope: h_2) = drawLeading(scope)
}
