/*
 * Callback that passes values from the scope and the held reference to helper calls, then applies
 * both values of z_2.a back to the scope.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

private class Drawer(
    private val ref: i_2
) : Function1<h_2, Unit> {

    override fun invoke(scope: h_2) = drawContent(scope)

    fun drawContent(scope: h_2) {
        d0_2.a(scope.k(), ref.f(), c4.i_2.g(2), 0f, 4, null)
        p0_2.a(scope.j(), scope.i().h(), 0f, 0f, 6, null)
        p0_2.a(scope.h(), scope.i().g(), 0f, 0f, 6, null)
        val dimensions = z_2.a
        scope.r(dimensions.a())
        scope.p(dimensions.b())
    }
}
