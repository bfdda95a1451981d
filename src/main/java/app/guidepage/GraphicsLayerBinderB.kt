/*
 * Same behaviour as GraphicsLayerBinderA: it copies the current value of translation into the
 * layer's translationY on every run.
 */
package app.guidepage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class GraphicsLayerBinderB(
    private val translation: MutableState<Float>
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.translationY = translation.value
    }
}
