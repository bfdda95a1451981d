/*
 * Pairs scope.j() and scope.h() with scope.i()'s h() and g(). It then ties scope.k() to
 * topAnchor.f() and scope.f() to bottomAnchor.i(), so the outcome depends on two separate anchors.
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class PairedBoundsConstraints(
    private val topAnchor: i_2,
    private val bottomAnchor: i_2
) : (h_2) -> Unit {
    fun constrain(scope: h_2) {
        p0_2.a(scope.j(), scope.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(scope.h(), scope.i().g(), 0.0f, 0.0f, 6, null)
        d0_2.a(scope.k(), topAnchor.f(), 0.0f, 0.0f, 6, null)
        d0_2.a(scope.f(), bottomAnchor.i(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(scope: h_2) {
        constrain(scope)
    }
}
