/*
 * Layer block that keeps the element fully opaque until guideState.heightAnimEnd is true, then
 * hides it by setting alpha to 0.
 */
package app.guidepage

import androidx.compose.ui.graphics.GraphicsLayerScope
import app.guide2.GuideState

internal class GraphicsLayerAlphaFromFlag(
    private val guideState: GuideState
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.alpha = if (!guideState.heightAnimEnd) 1f else 0f
    }
}
