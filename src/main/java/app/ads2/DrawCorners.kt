/*
 * Singleton callback that does only the three scope.i() pairings that open DrawBaseLayer, without
 * the z_2.b_2 steps.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.p0_2

object DrawCorners : (h_2) -> Unit {
    fun drawCorners(scope: h_2) {
        d0_2.a(scope.k(), scope.i().i())
        p0_2.a(scope.j(), scope.i().h())
        p0_2.a(scope.h(), scope.i().g())
    }

    override fun invoke(scope: h_2) = drawCorners(scope)
}
