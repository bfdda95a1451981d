/*
 * Stateless draw callback that runs the same three fixed calls on whatever scope it is invoked
 * with.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import g4.p0_2
import g4.d0_2
import g4.h_2

private class DefaultLambda : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        scope.apply { drawDefault(scope) }
    }
}

private fun drawDefault(scope: h_2) {
    with(scope) {
        d0_2.a(f(), i().f())
        p0_2.a(j(), i().h())
        p0_2.a(h(), i().g())
    }
}
