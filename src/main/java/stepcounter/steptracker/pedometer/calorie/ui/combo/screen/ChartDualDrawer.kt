/*
 * Function object over an h_2 scope: invoke delegates to drawLayers, which pairs scope members
 * with left.g(), right.h() and the scope's own i() values.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

internal class ChartDualDrawer(
    private val left: i_2,
    private val right: i_2
) : (h_2) -> Unit {

    fun drawLayers(scope: h_2) {
        // Links each edge; mask 6 leaves both margins at their defaults
        p0_2.a(scope.j(), left.g(), 0f, 0f, 6, null)
        p0_2.a(scope.h(), right.h(), 0f, 0f, 6, null)
        d0_2.a(scope.k(), scope.i().i(), 0f, 0f, 6, null)
        d0_2.a(scope.f(), scope.i().f(), 0f, 0f, 6, null)
        // r gets a value built from 10 here, while ChartFrameDrawer and IconDrawer pass z_2.a.a().
        scope.r(z_2.a.d(c4.i_2.g(10)))
    }

    override fun invoke(scope: h_2) {
        drawLayers(scope)
    }
}
