/*
 * Singleton callback with the same steps as DrawDefaultLayer: it pairs three scope getters with
 * values from scope.i(), then hands two z_2.b_2 results to scope.r and scope.p.
 */
package app.ads2

import app.attrs.StringDecoder
import g4.d0_2
import g4.h_2
import g4.p0_2
import g4.z_2

object DrawBaseLayer : (h_2) -> Unit {
    fun drawBase(scope: h_2) {
        d0_2.a(scope.k(), scope.i().i())
        p0_2.a(scope.j(), scope.i().h())
        p0_2.a(scope.h(), scope.i().g())
        z_2.b_2.let {
            scope.r(
                it.a()
            )
            scope.p(
                it.c(StringDecoder.decode("", ""))
            )
        }
    }

    override fun invoke(scope: h_2) = drawBase(scope)
}
