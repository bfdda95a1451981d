/*
 * Layer block that applies to the element's graphics layer a fixed alpha captured at construction.
 */
package app.guidepage

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class GraphicsLayerAlphaSetter(
    private val value: Float
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.alpha = value
    }
}
