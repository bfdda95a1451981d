/*
 * Callback that pairs h with a scope.i() value and f with ref.i(), and leaves k and j untouched.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class DrawTrailing(private val ref: i_2) : (h_2) -> Unit {
    fun drawTrailing(scope: h_2) {
        p0_2.a(scope.h(), scope.i().g())
        d0_2.a(scope.f(), ref.i())
    }

    override fun invoke(scope: h_2) = drawTrailing(scope)
}
