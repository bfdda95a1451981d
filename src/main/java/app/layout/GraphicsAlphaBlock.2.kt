package app.layout

import androidx.compose.ui.graphics.c
import n0.a_2

internal class GraphicsAlphaBlock(private val animatable: a_2<Float, *>) : (c) -> Unit {
    override fun invoke(p1: c) {
        this.applyAlpha(p1)
    }

    private fun applyAlpha(graphicsLayer: c) {
        // Copies the animatable's current value into the layer's c property on each invocation.
        graphicsLayer.c(this.animatable.m())
    }
}
