/*
 * Singleton callback that does only the k and j pairings taken from scope.i().
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.p0_2

object DrawSimple : (h_2) -> Unit {
    fun drawSimple(scope: h_2) {
        d0_2.a(scope.k(), scope.i().i())
        p0_2.a(scope.j(), scope.i().h())
    }

    override fun invoke(scope: h_2) = drawSimple(scope)
}
