/*
 * Converts a fixed dp shift into an integer pixel offset for the given density; the x component
 * stays zero.
 */
package app.home

import c4.Density
import c4.Dp
import c4.IntOffset
import kotlin.jvm.functions.Function1

object PackedXOffsetConverter : Function1<Density, IntOffset> {
    override operator fun invoke(density: Density): IntOffset {
        return computeOffset(density)
    }

    // Shifts the content up by 4 dp.
    private fun computeOffset(density: Density): IntOffset {
        // roundToPx rounds the scaled value, for example -4 dp at density 2.5 gives -10 pixels.
        return IntOffset(0, with(density) { Dp(-4.0f).roundToPx() })
    }
}
