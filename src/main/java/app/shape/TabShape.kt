/*
 * Builds a Compose outline for a tab with two rounded corners on one side and a rounded point on
 * the other, and mirrors it for right-to-left layout. createOutline finds the unit vector along
 * the slant from a shoulder to the tip at mid-height, places each rounding along that slant, and
 * then traces one closed path. The constructor values are used as pixels, because density is never
 * applied.
 */
package app.shape

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.sqrt

/**
 * radius is the horizontal run from each shoulder to the tip, and arcWidth is the corner radius on
 * the flat side. tabWidth is how far each shoulder rounding reaches along both of its edges, and
 * tabHeight is how far back from the tip the tip rounding starts.
 */
class TabShape(
    private val radius: Float,
    private val arcWidth: Float,
    private val tabHeight: Float,
    private val tabWidth: Float
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {

        val w = size.width
        val h = size.height

        val rtl = layoutDirection == LayoutDirection.Rtl

        val path = Path()

        val x0 = if (rtl) 0f else w

        val centerX0 = if (rtl) radius else w - radius

        val centerY = h / 2f

        val deltaX = if (rtl) -radius else radius

        // With w = 100, h = 40 and radius = 20, len is about 28.28 and (ux, uy) is about (0.707,
        // 0.707). len is zero only when radius and h are both 0.
        val len = sqrt(deltaX * deltaX + centerY * centerY)
        val ux = deltaX / len
        val uy = centerY / len

        // In the same example, tabHeight = 4 puts the ends of the tip rounding at (97.17, 17.17)
        // and (97.17, 22.83).
        val leftX = x0 - ux * tabHeight
        val leftY1 = centerY - uy * tabHeight
        val leftY2 = centerY + uy * tabHeight

        // tabWidth = 5 puts the ends of the shoulder rounding at (83.54, 3.54) and (83.54, 36.46).
        // In RTL ux is negative, so these formulas mirror the points onto the left side.
        val rightX = centerX0 + ux * tabWidth
        val topY = uy * tabWidth
        val bottomY = h - topY

        if (rtl) {

            // This branch mirrors the one below, and its negative sweeps make the arcs round the
            // right-hand corners.
            path.moveTo(w - arcWidth, 0f)
            path.lineTo(tabWidth + radius, 0f)

            path.quadraticBezierTo(
                radius, 0f,
                rightX, topY
            )

            path.lineTo(leftX, leftY1)

            path.quadraticBezierTo(
                x0, centerY,
                leftX, leftY2
            )

            path.lineTo(rightX, bottomY)

            path.quadraticBezierTo(
                radius, h,
                tabWidth + radius, h
            )

            path.lineTo(w - arcWidth, h)

            path.arcTo(
                rect = Rect(
                    left = w - 2f * arcWidth,
                    top = h - 2f * arcWidth,
                    right = w,
                    bottom = h
                ),
                startAngleDegrees = 90f,
                sweepAngleDegrees = -90f,
                forceMoveTo = false
            )

            path.lineTo(w, arcWidth)

            path.arcTo(
                rect = Rect(
                    left = w - 2f * arcWidth,
                    top = 0f,
                    right = w,
                    bottom = 2f * arcWidth
                ),
                startAngleDegrees = 0f,
                sweepAngleDegrees = -90f,
                forceMoveTo = false
            )

            path.close()

        } else {

            // The path runs clockwise: top edge, shoulder curve, slant, tip curve controlled by
            // (x0, centerY), slant, shoulder, bottom edge, then two corner arcs. w must exceed
            // arcWidth + radius + tabWidth, or the straight edges run backwards.
            path.moveTo(arcWidth, 0f)

            path.lineTo(w - radius - tabWidth, 0f)

            path.quadraticBezierTo(
                w - radius, 0f,
                rightX, topY
            )

            path.lineTo(leftX, leftY1)

            path.quadraticBezierTo(
                x0, centerY,
                leftX, leftY2
            )

            path.lineTo(rightX, bottomY)

            path.quadraticBezierTo(
                w - radius, h,
                w - radius - tabWidth, h
            )

            path.lineTo(arcWidth, h)

            // Angles run clockwise from the positive x axis, so 90° to 180° goes from (arcWidth,
            // h) to (0, h - arcWidth).
            path.arcTo(
                rect = Rect(
                    left = 0f,
                    top = h - 2f * arcWidth,
                    right = 2f * arcWidth,
                    bottom = h
                ),
                startAngleDegrees = 90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            path.lineTo(0f, arcWidth)

            path.arcTo(
                rect = Rect(
                    left = 0f,
                    top = 0f,
                    right = 2f * arcWidth,
                    bottom = 2f * arcWidth
                ),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            path.close()
        }

        return Outline.Generic(path)
    }
}
