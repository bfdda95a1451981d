package app.iap.discountdialog

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A ticket: a rectangle with rounded corners ([cornerRadius], px) and a half-circle notch of
 * [notchRadius] (px) cut into each side, [notchFraction] of the height down from the top.
 */
class TicketShape(
    private val cornerRadius: Float,
    private val notchRadius: Float,
    private val notchFraction: Float,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val body = Path().apply {
            addRoundRect(RoundRect(Rect(0f, 0f, size.width, size.height), CornerRadius(cornerRadius)))
        }
        val y = size.height * notchFraction
        val notches = Path().apply {
            addOval(Rect(-notchRadius, y - notchRadius, notchRadius, y + notchRadius))
            addOval(Rect(size.width - notchRadius, y - notchRadius, size.width + notchRadius, y + notchRadius))
        }
        return Outline.Generic(Path.combine(PathOperation.Difference, body, notches))
    }
}
