/*
 * Layer block that sets alpha from animatable.value each time it runs. Nothing here clamps the
 * value, so the layer receives whatever the Animatable produces.
 */
package app.layout

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsAlphaLayer(
    private val animatable: Animatable<Float, AnimationVector1D>
) : (GraphicsLayerScope) -> Unit {
    fun applyGraphicsAlphaBlock(graphicsLayerScope: GraphicsLayerScope) {
        graphicsLayerScope.alpha = animatable.value
    }

    override fun invoke(p1: GraphicsLayerScope) = applyGraphicsAlphaBlock(p1)
}
