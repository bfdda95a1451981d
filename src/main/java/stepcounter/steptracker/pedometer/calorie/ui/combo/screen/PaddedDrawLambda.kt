/*
 * Draw callback capturing one anchor reference; each call runs a fixed sequence on the scope, with
 * 16.dp for the first two calls and 24.dp for the last two.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.ui.unit.dp
import g4.p0_2
import g4.d0_2
import g4.i_2
import g4.z_2
import g4.h_2

private class PaddedLambda(private val anchorRef: i_2) : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        scope.apply { drawPadded(scope, anchorRef) }
    }
}

private fun drawPadded(scope: h_2, anchorRef: i_2) {
    with(scope) {
        d0_2.a(
            k(),
            anchorRef.f(),
            16.dp,
        )
        p0_2.a(
            h(),
            i().g(),
            16.dp,
        )
        p(z_2.a.d(24.dp))
        r(z_2.a.d(24.dp))
    }
}
