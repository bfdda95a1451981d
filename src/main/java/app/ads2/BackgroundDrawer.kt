/*
 * A stateless singleton that pairs three scope members with members of scope.i() through d0_2.a
 * and p0_2.a, then calls r.
 */
package app.ads2

import c4.i_2
import g4.d0_2
import g4.h_2
import g4.p0_2
import g4.z_2

internal object BackgroundDrawer : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        d0_2.a(scope.k(), scope.i().i(), i_2.g(20f), 0.0f, 4, null)
        p0_2.a(scope.j(), scope.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(scope.h(), scope.i().g(), 0.0f, 0.0f, 6, null)
        scope.r(z_2.a.a())
    }
}
