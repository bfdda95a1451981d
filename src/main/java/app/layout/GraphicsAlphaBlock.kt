/*
 * graphicsLayer block that copies the Animatable's current value into the layer's alpha. Because
 * the value is read inside the layer block, each animation frame updates the alpha.
 */
package app.layout

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsAlphaBlock(
    private val animatable: Animatable<Float, AnimationVector1D>
) : (GraphicsLayerScope) -> Unit {
    fun applyGraphicsAlpha(graphicsLayerScope: GraphicsLayerScope) {
        graphicsLayerScope.alpha = animatable.value
    }

    override fun invoke(p1: GraphicsLayerScope) = applyGraphicsAlpha(p1)
}
