/*
 * Function value that reads alpha.m() on every invoke and passes it to c() on the graphics layer
 * scope, so the value is read anew each time rather than captured when the binder is built.
 */
package app.layout

import androidx.compose.ui.graphics.GraphicsLayerScope
import n0.a_2

internal class GraphicsAlphaBinder(val alpha: a_2<Float, *>) : (GraphicsLayerScope) -> Unit {
    fun applyAlpha(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.c(alpha.m())
    }

    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        applyAlpha(graphicsLayer)
    }
}
