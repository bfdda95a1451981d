package app.home

import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Sets the same scale on x and then y on every invoke.
 */
private class GraphicsScaleSetter(private val scale: Float) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.scaleX = scale
        graphicsLayer.scaleY = scale
    }
}
