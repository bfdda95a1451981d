package app.bubble

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.home.gradientStops

/**
 * Draws a gradient bubble: a rounded body with a tail pointing down.
 *
 * @param widthDp corner radius of the bubble body
 * @param heightDp width of the tail at its base
 * @param radius height of the tail
 * @param offset horizontal offset of the tail from the center (+x = right, -x = left)
 */
fun Modifier.gradientBubbleBackground(
    widthDp: Dp = 42.dp,
    heightDp: Dp = 12.dp,
    radius: Dp = 6.dp,
    offset: Dp = 0.dp,
): Modifier = this.drawBehind {
    val tipWidth = heightDp.toPx()
    val tipHeight = radius.toPx()
    val tipShift = offset.toPx()
    val cornerRadius = widthDp.toPx()
    val w = size.width
    val h = size.height

    val gradientHeight = w * 0.53097343f

    val offsetY = -(gradientHeight - h) / 2f

    val brush = Brush.linearGradient(
        colorStops = *gradientStops.toTypedArray(),
        start = Offset(
            w,
            offsetY
        ),
        end = Offset(
            0f,
            h + (gradientHeight - h) / 2f
        )
    )

    val bubbleHeight = h - tipHeight

    val path = Path().apply {
        // bubble body
        addRoundRect(
            androidx.compose.ui.geometry.RoundRect(
                rect = androidx.compose.ui.geometry.Rect(
                    offset = Offset(0f, 0f),
                    size = androidx.compose.ui.geometry.Size(w, bubbleHeight)
                ),
                radiusX = cornerRadius,
                radiusY = cornerRadius
            )
        )

        // tail below the body
        val midX = w / 2 + tipShift
        val startX = midX - tipWidth / 2
        val endX = tipWidth / 2 + midX
        val tipY = h
        val bodyY = bubbleHeight

        val tipOffset = 5.dp.toPx()
        // fraction of each tail edge drawn straight before the rounded tip
        val t = tipOffset / tipHeight

        val p0x = startX
        val p0y = bodyY

        val p2x = endX
        val p2y = bodyY

        val p1x = midX
        val p1y = tipY

        val cp10x = startX + (p1x - p0x) * t
        val cp10y = p0y + (p1y - p0y) * t

        val cp21x = endX - (endX - p1x) * t
        val cp21y = p2y + (p1y - p2y) * t

        moveTo(p0x, p0y)
        lineTo(cp10x, cp10y)
        quadraticBezierTo(p1x, p1y, cp21x, cp21y)
        lineTo(p2x, p2y)
        close()
    }

    drawPath(path, brush)
}
