/*
 * Sets the layer's f() to alphaValue(alphaState) once guide.isHeightAnimEnd is true, and to
 * animatedAlpha.m() until then.
 */
package app.guidepage

import androidx.compose.ui.graphics.c
import app.guide2.GuideState
import l1.s1_2
import n0.a_2

internal class GraphicsLayerAlpha(
    private val guide: GuideState,
    private val animatedAlpha: a_2<Float, *>,
    private val alphaState: s1_2<Float>
) : (c) -> Unit {
    override fun invoke(graphicsLayer: c) {
        graphicsLayer.f(if (guide.isHeightAnimEnd) alphaValue(alphaState) else animatedAlpha.m())
    }
}
