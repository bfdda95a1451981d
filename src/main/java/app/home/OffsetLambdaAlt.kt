/*
 * Returns an IntOffset moving content 4 dp upward; at density 2 that is -8 px, while x stays 0.
 */
package app.home

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

internal object OffsetLambdaAlt : Function1<Density, IntOffset> {
    override fun invoke(density: Density): IntOffset {
        val y = with(density) { Dp(-4f).roundToPx() }
        val x = 0
        return IntOffset(x, y)
    }
}
