/*
 * Stateless draw callback whose three calls are the same as the first three of the progress-ring
 * callback, with nothing added after them.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import g4.p0_2
import g4.d0_2
import g4.h_2

private class PlainRingLambda : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        scope.apply { drawPlainRing(scope) }
    }
}

private fun drawPlainRing(scope: h_2) {
    with(scope) {
        d0_2.a(k(), i().i())
        p0_2.a(j(), i().h())
        p0_2.a(h(), i().g())
    }
}
