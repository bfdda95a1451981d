package app.guidepage

import d3.t_2
import l1.x1_2

/**
 * The value stored here is what getFadeHeight returns to FadingEdgeContent.
 */
internal class WidthTracker(private val widthState: x1_2) : (t_2) -> Unit {
    override fun invoke(coordinates: t_2) {
        // Stores the height, held in the low 32 bits of the packed size
        setFadeHeight(widthState, (coordinates.a() and 0xffffffffL).toInt())
    }
}
