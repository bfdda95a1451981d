/*
 * Gives a zero-x offset 7dp upward, rounded to pixels: density 2 yields IntOffset(0, -14).
 */
package app.weather

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

internal object OffsetConverter : (Density) -> IntOffset {
    override fun invoke(it: Density): IntOffset =
            with(it) { IntOffset(0, (-7).dp.roundToPx()) }
}
