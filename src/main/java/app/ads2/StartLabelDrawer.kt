/*
 * Pairs scope.j() with scope.i().h() and scope.f() with list[index].i(). The index must lie within
 * the list.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

internal class StartLabelDrawer(
    private val list: List<i_2>,
    private val index: Int,
) : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        p0_2.a(scope.j(), scope.i().h(), 0.0f, 0.0f, 6, null)
        d0_2.a(scope.f(), list[index].i(), 0.0f, 0.0f, 6, null)
    }
}
