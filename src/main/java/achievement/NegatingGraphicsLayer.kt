package achievement

import androidx.compose.ui.graphics.c

private class NegatingGraphicsLayer(
    private val `$negate`: Boolean
) : Function1<c, Unit> {
    /**
     * The flag sets only the sign; the magnitude passed is always 1.
     */
    override fun invoke(p1: c) {
        // Flips horizontally when the flag is set
        p1.l(if (`$negate`) -1f else 1f)
    }
}
