package app.home

import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Passes the same scale to g and then l on every invoke.
 */
private class GraphicsScaleSetter(private val scale: Float) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.g(scale)
        graphicsLayer.l(scale)
    }
}
