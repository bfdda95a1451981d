/*
 * Reads a width W as the float in the upper 32 bits of p1.d(), works out a fill fraction capped by
 * the level achievement's progress, and reports W times that fraction through setProgressWidth. It
 * then passes a full-length segment in fillColor to f_2.j and, when the fraction is positive, a
 * second segment in trailColor whose direction isMirrored(animating) picks.
 */
package achievement

import achievement2.LevelAchievementType
import c4.Dp
import l1.s1_2
import l1.x1_2
import m2.e_2
import n2.r4_2
import p2.f_2
import p2.g_2

private class ProgressCanvasDrawer(
    private val `$centerX`: Float,
    private val levelAchievement: LevelAchievementType,
    private val fillColor: Long,
    private val strokeWidth: Float,
    private val trailColor: Long,
    private val scrollState: s1_2,
    private val animating: x1_2
) : Function1<g_2, Unit> {
    override fun invoke(p1: g_2) {
        // Fill fraction, capped by the room left before the end of the canvas
        var progressWidth: Float
        // With W = 400, a p1.W0 result of 40 and centerX 0, the fraction is 360 / 400 = 0.9.
        progressWidth = (Float.fromBits((p1.d() shr 0x20).toInt()) - p1.W0(Dp.g(16f)) + `$centerX`) /
            Float.fromBits((p1.d() shr 0x20).toInt())
        val max: Float = levelAchievement.getProgress()
        // Keeps the smaller value, so a progress of 0.5 gives 0.5 and 1.0 gives 0.9; if either
        // value is NaN the comparison fails and max is taken.
        if (!(max > progressWidth)) {
            progressWidth = max
        }
        setProgressWidth(scrollState, Float.fromBits((p1.d() shr 0x20).toInt()) * progressWidth)
        val backgroundColor = fillColor
        val startY: Float = strokeWidth / 2.0f
        // Points are packed with x in the upper 32 bits and y in the lower 32, with y always
        // strokeWidth / 2.
        val start = e_2.e(
            (0.0f.toRawBits().toLong() shl 0x20) or (startY.toRawBits().toLong() and 0xFFFFFFFFL)
        )
        val fullWidth: Float = Float.fromBits((p1.d() shr 0x20).toInt())
        val endY: Float = strokeWidth / 2.0f
        val end = e_2.e(
            (fullWidth.toRawBits().toLong() shl 0x20) or (endY.toRawBits().toLong() and 0xFFFFFFFFL)
        )
        val lineWidth: Float = strokeWidth
        val cap = r4_2.a
        f_2.j(p1, backgroundColor, start, end, lineWidth, cap.a(), null, 0f, null, 0, 0x1E0, null)
        // A zero, negative or NaN fraction leaves only the full-length segment.
        if (progressWidth > 0f) {
            if (isMirrored(animating)) {
                // Fill from the right edge towards the left
                val trail = trailColor
                val rightX: Float = Float.fromBits((p1.d() shr 0x20).toInt())
                val trailStartY: Float = strokeWidth / 2.0f
                val trailStart = e_2.e(
                    (rightX.toRawBits().toLong() shl 0x20) or (trailStartY.toRawBits().toLong() and 0xFFFFFFFFL)
                )
                // For W = 400 and a fraction of 0.5, the segment runs from x 400 back to x 200.
                val trailEndX: Float = Float.fromBits((p1.d() shr 0x20).toInt()) -
                    Float.fromBits((p1.d() shr 0x20).toInt()) * progressWidth
                val trailEndY: Float = strokeWidth / 2.0f
                f_2.j(
                    p1, trail, trailStart,
                    e_2.e((trailEndX.toRawBits().toLong() shl 0x20) or (trailEndY.toRawBits().toLong() and 0xFFFFFFFFL)),
                    strokeWidth, cap.a(), null, 0f, null, 0, 0x1E0, null
                )
            } else {
                val trail = trailColor
                val trailStartY: Float = strokeWidth / 2.0f
                val trailStart = e_2.e(
                    (0.0f.toRawBits().toLong() shl 0x20) or (trailStartY.toRawBits().toLong() and 0xFFFFFFFFL)
                )
                // For W = 400 and a fraction of 0.5, the segment runs from x 0 to x 200.
                val trailEndX: Float = Float.fromBits((p1.d() shr 0x20).toInt()) * progressWidth
                val trailEndY: Float = strokeWidth / 2.0f
                f_2.j(
                    p1, trail, trailStart,
                    e_2.e((trailEndX.toRawBits().toLong() shl 0x20) or (trailEndY.toRawBits().toLong() and 0xFFFFFFFFL)),
                    strokeWidth, cap.a(), null, 0f, null, 0, 0x1E0, null
                )
            }
        }
    }
}
