/*
 * Makes a span's text draw as fill or stroke according to a DrawStyle.
 */
package text.span

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import n2.asAndroidPathEffect
import p2.DrawStyle
import p2.Fill
import p2.Stroke

class TextStrokeSpan(private val style: DrawStyle) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(paint: TextPaint?) {
        if (paint != null) {
            val drawStyle = style
            // A DrawStyle that is neither Fill nor Stroke leaves the paint as it was.
            if (drawStyle == Fill) {
                paint.style = Paint.Style.FILL
            } else if (drawStyle is Stroke) {
                // Every stroke property is copied, so settings left on the reused paint from
                // earlier spans do not carry over.
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = drawStyle.width
                paint.strokeMiter = drawStyle.miter
                paint.strokeJoin = toAndroidStrokeJoin(drawStyle.join)
                paint.strokeCap = toAndroidStrokeCap(drawStyle.cap)
                val pathEffect = drawStyle.pathEffect
                // A stroke without a path effect clears any effect already set on the paint.
                paint.pathEffect =
                    if (pathEffect != null) pathEffect.asAndroidPathEffect() else null
            }
        }
    }
}
