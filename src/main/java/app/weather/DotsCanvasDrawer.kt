/*
 * Invoked with a DrawScope, it reads the canvas size once and then draws each dot in list order,
 * so later dots paint over earlier ones.
 */
package app.weather

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.state.PinRowsState

// Draws one rounded rectangle per dot, inset and faded by the dot's animation progress.
class DotsCanvasDrawer(
    val dots: PinRowsState,
    val baseRadius: Float,
    val color: Color,
    val cornerRadius: Float
) {
    operator fun invoke(canvas: DrawScope) {
        val w = canvas.size.width
        val h = canvas.size.height
        dots.value.forEach { dot ->
            val r = baseRadius - dot.animatable.value * baseRadius
            canvas.drawRoundRect(
                color = color.copy(alpha = 0.4f * (1.0f - dot.animatable.value)),
                topLeft = Offset(r, r),
                size = Size(w - r * 2, h - r * 2),
                cornerRadius = CornerRadius(cornerRadius, cornerRadius)
            )
        }
    }
}
