/*
 * Converts source's current value to a Float and passes it to layer.c.
 */
package app.ads2

import androidx.compose.ui.graphics.c
import n0.a_2

internal class AlphaSetter(
    private val source: a_2<*, *>,
) : (c) -> Unit {
    override fun invoke(layer: c) {
        layer.c((source.m() as Number).toFloat())
    }
}
