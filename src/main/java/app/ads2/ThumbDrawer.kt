/*
 * Pairs scope.k() with the reference's f(), and scope.j() and scope.h() with scope.i()'s h() and
 * g(). It then calls r with z_2.a.a() and p with a 10f value through z_2.a.d.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

internal class ThumbDrawer(
    private val reference: i_2,
) : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        d0_2.a(scope.k(), reference.f(), 0.0f, 0.0f, 6, null)
        p0_2.a(scope.j(), scope.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(scope.h(), scope.i().g(), 0.0f, 0.0f, 6, null)
        val dimensions = z_2.a
        scope.r(dimensions.a())
        scope.p(dimensions.d(c4.i_2.g(10f)))
    }
}
