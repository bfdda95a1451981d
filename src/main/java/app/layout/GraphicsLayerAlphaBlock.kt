/*
 * On each invocation, passes the animatable's current value to c inside the graphics layer scope.
 */
package app.layout

import androidx.compose.ui.graphics.GraphicsLayerScope
import n0.AnimatableFloat

class GraphicsLayerAlphaBlock(
    private val alphaAnimatable: AnimatableFloat
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        with(graphicsLayer) {
            c(alphaAnimatable.value)
        }
    }
}
