/*
 * Outline with straight top and sides, closed below by a quadratic curve bowing downward; radius
 * is pixels.
 */
package app.breath

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class TopRoundedCornerShape(private val radius: Float) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(size.width, 0f)
            lineTo(size.width, size.height - radius)
            // Width 100, height 50, radius 10: curve runs (100,40)→(0,40), control (50,60),
            // midpoint y=0.25·40+0.5·60+0.25·40=50, touching bottom centre.
            quadraticTo(size.width / 2, size.height + radius, 0f, size.height - radius)
            close()
        }
        return Outline.Generic(path)
    }
}
