/*
 * Stateless draw callback that runs three fixed calls on its scope, then passes z_2.a.d(280.dp) to
 * p and z_2.a.a() to r.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.ui.unit.dp
import g4.p0_2
import g4.d0_2
import g4.z_2
import g4.h_2

private class ProgressRingLambda : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        scope.apply { drawProgressRing(scope) }
    }
}

private fun drawProgressRing(scope: h_2) {
    with(scope) {
        d0_2.a(k(), i().i())
        p0_2.a(j(), i().h())
        p0_2.a(h(), i().g())
        p(z_2.a.d(280.dp))
        r(z_2.a.a())
    }
}
