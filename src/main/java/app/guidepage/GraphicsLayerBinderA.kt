/*
 * Layer block that moves the element vertically by the value held in translation, read afresh each
 * time the block runs.
 */
package app.guidepage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class GraphicsLayerBinderA(
    private val translation: MutableState<Float>
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.translationY = translation.value
    }
}
