package app.home

import androidx.compose.ui.graphics.c

/** Sets [scale] on the graphics layer through its two setters. */
internal class FirstScaleGraphicsLayer(
    private val scale: Float
) : Function1<c, Unit> {
    override fun invoke(graphicsLayer: c) = applyScale(graphicsLayer)

    /**
     * Both setters receive the same [scale], with no clamping, so zero or negative values pass
     * through.
     */
    fun applyScale(graphicsLayer: c) {
        graphicsLayer.g(scale)
        graphicsLayer.l(scale)
    }
}
