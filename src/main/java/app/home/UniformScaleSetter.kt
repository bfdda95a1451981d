/*
 * Applies the constructor's scale to scaleX and scaleY alike, so the layer keeps its proportions.
 */
package app.home

import androidx.compose.ui.graphics.GraphicsLayerScope

private class UniformScaleSetter(private val scale: Float) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.scaleX = scale
        graphicsLayer.scaleY = scale
    }
}
