/*
 * Callable over an h_2 scope: d0_2.a gets scope.k() with the held reference's f(), then p0_2.a
 * pairs scope.j() with scope.i().h() and scope.h() with scope.i().g().
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class ApplyAccentLayers(private val reference: i_2) : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        d0_2.a(scope.k(), reference.f())
        p0_2.a(scope.j(), scope.i().h())
        p0_2.a(scope.h(), scope.i().g())
    }
}
