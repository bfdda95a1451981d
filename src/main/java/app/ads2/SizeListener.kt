/*
 * Stores the Float that u_2.c derives from each layout it receives in coordinatesState.
 */
package app.ads2

import androidx.compose.runtime.MutableState
import d3.t_2
import d3.u_2

internal class SizeListener(
    private val coordinatesState: MutableState<Float>,
) : (t_2) -> Unit {
    override fun invoke(layout: t_2) {
        coordinatesState.value = u_2.c(layout)
    }
}
