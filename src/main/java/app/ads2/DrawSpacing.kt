/*
 * Singleton callback that pairs k and h with scope.i() values, each with an extra argument built
 * from 10 or 12.
 */
package app.ads2

import c4.i_2
import g4.d0_2
import g4.h_2
import g4.p0_2

object DrawSpacing : (h_2) -> Unit {
    fun drawSpacing(scope: h_2) {
        d0_2.a(scope.k(), scope.i().i(), i_2.g(10))
        p0_2.a(scope.h(), scope.i().g(), i_2.g(12))
    }

    override fun invoke(scope: h_2) = drawSpacing(scope)
}
