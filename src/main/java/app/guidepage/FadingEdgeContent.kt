/*
 * Draws the wrapped content clipped to a horizontal band centered vertically in the draw area,
 * then paints a vertical gradient brush over that band with blend mode d1_2.a.i(). The band height
 * comes from getFadeHeight(fadeState), and the area's width and height are unpacked from the
 * 64-bit value d().
 */
package app.guidepage

import l1.x1_2
import app.breath.n0_2
import m2.e_2
import m2.k_2
import n2.d1_2
import n2.k1_2
import n2.u1_2
import n2.v1_2
import p2.c
import p2.f_2

private fun fadingEdgeBrush(startY: Float, endY: Float): k1_2 {
    // The outer stops share v1_2.b.d() and the inner ones v1_2.b.a(), so color changes only over
    // the first and last 20% of the span from startY to endY.
    val stops = arrayOf(
        0f to v1_2.g(v1_2.b.d()),
        0.2f to v1_2.g(v1_2.b.a()),
        0.8f to v1_2.g(v1_2.b.a()),
        1f to v1_2.g(v1_2.b.d())
    )
    return k1_2.a_2.p(k1_2.b, stops, startY, endY, 0, 8, null)
}

internal class FadingEdgeContent(private val fadeState: x1_2) : (c) -> Unit {
    override fun invoke(scope: c) {
        n0_2.e0(scope) {
            // Height is the low 32 bits of d() and width the high 32 bits, each reinterpreted as a
            // Float.
            val height = Float.fromBits((d() and 0xffffffffL).toInt())
            // Centers the band: with height 100 and fade height 40, offset is 30 and bottom is 70.
            val offset = (height / 2f) - (getFadeHeight(fadeState) / 2f)
            val left = 0f
            val right = Float.fromBits((d() shr 32).toInt())
            val bottom = (height / 2f) + (getFadeHeight(fadeState) / 2f)
            val clipOp = u1_2.a.b()
            val drawContext = Y0()
            val previousSize = drawContext.d()
            // Draw the content clipped to the vertically centered band
            drawContext.f().p()
            // The finally block runs f().l() and hands back the value d() gave before, even if
            // scope.p1() throws.
            try {
                drawContext.b().b(left, offset, right, bottom, clipOp)
                scope.p1()
            } finally {
                drawContext.f().l()
                drawContext.h(previousSize)
            }
            // Fade out the band's top and bottom edges
            f_2.m(
                this,
                fadingEdgeBrush(offset, bottom),
                e_2.e((left.toRawBits().toLong() shl 32) or (offset.toRawBits().toLong() and 0xffffffffL)),
                k_2.d((getFadeHeight(fadeState).toFloat().toRawBits().toLong() and 0xffffffffL) or (right.toRawBits().toLong() shl 32)),
                0f,
                null,
                null,
                d1_2.a.i(),
                56,
                null
            )
        }
    }
}
