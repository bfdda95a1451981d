/*
 * Draw callback capturing one bottom reference; after three fixed calls it calls r before p, the
 * reverse of the padded callback, and gives p 20.dp.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.ui.unit.dp
import g4.p0_2
import g4.d0_2
import g4.i_2
import g4.z_2
import g4.h_2

private class TrailLambda(private val bottomRef: i_2) : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        scope.apply { drawTrail(scope, bottomRef) }
    }
}

private fun drawTrail(scope: h_2, bottomRef: i_2) {
    with(scope) {
        p0_2.a(j(), i().h())
        p0_2.a(h(), i().g())
        d0_2.a(f(), bottomRef.i())
        r(z_2.a.a())
        p(z_2.a.d(20.dp))
    }
}
