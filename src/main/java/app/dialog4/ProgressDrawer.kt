/*
 * Computes a progress fraction for a draw scope and passes colored segments to f_2.j as pairs of
 * packed offsets. Every offset uses strokeWidth / 2 as its low half. A trackColor segment always
 * spans from 0 to W, where W is the float in the high half of d(). The progressColor segment
 * follows when the fraction is positive. Each call also stores W * fraction in percentState.
 */
package app.dialog4

import l1.s1_2
import l1.x1_2
import m2.e_2
import n2.r4_2
import p2.f_2

class ProgressDrawer(
    private val extraWidth: Float,
    private val trackColor: Long,
    private val strokeWidth: Float,
    private val progressColor: Long,
    private val progressState: s1_2,
    private val percentState: s1_2,
    private val visibleState: x1_2,
) : (p2.g_2) -> Unit {

    override fun invoke(scope: p2.g_2) {
        drawProgress(scope)
    }

    fun drawProgress(it: p2.g_2) {
        val inset = it.W0(c4.i_2.g(24.0f))
        // The cap is (W - inset + extraWidth) / W. For example, W = 300, inset = 48 and extraWidth
        // = 12 give 264 / 300 = 0.88.
        var fraction = (Float.fromBits((it.d() shr 32).toInt()) - inset + extraWidth) /
                Float.fromBits((it.d() shr 32).toInt())
        val progress = WeatherComposables.getProgressValue(progressState)
        // This keeps the smaller of the cap and the stored progress: progress 0.5 gives 0.5, and
        // progress 0.95 stays at 0.88. Because the test is negated, a NaN on either side yields
        // progress.
        if (!(progress > fraction)) {
            fraction = progress
        }
        // With W = 300 and fraction 0.5, the stored value is 150. OffsetComputer reads this same
        // kind of value through getPercentValue.
        WeatherComposables.setPercentValue(percentState, Float.fromBits((it.d() shr 32).toInt()) * fraction)
        // Offsets are packed as (x bits << 32) | y bits
        f_2.j(
            it, trackColor,
            e_2.e((0f.toRawBits().toLong() shl 32) or ((strokeWidth / 2.0f).toRawBits().toLong() and 0xffffffffL)),
            e_2.e(
                (Float.fromBits((it.d() shr 32).toInt()).toRawBits().toLong() shl 32) or
                        ((strokeWidth / 2.0f).toRawBits().toLong() and 0xffffffffL)
            ), strokeWidth, r4_2.a.a()
        )
        // Zero, negative or NaN fractions fail this test, so only the track segment is passed on.
        if (fraction > 0f) {
            // When visibleState holds, the segment runs from x = W down to W - W * fraction, which
            // is 300 to 150 in the example. Otherwise it runs from 0 to W * fraction.
            if (WeatherComposables.isVisibleState(visibleState)) {
                f_2.j(
                    it, progressColor,
                    e_2.e(
                        (Float.fromBits((it.d() shr 32).toInt()).toRawBits().toLong() shl 32) or
                                ((strokeWidth / 2.0f).toRawBits().toLong() and 0xffffffffL)
                    ),
                    e_2.e(
                        ((Float.fromBits((it.d() shr 32).toInt()) -
                                Float.fromBits((it.d() shr 32).toInt()) * fraction).toRawBits().toLong() shl 32) or
                                ((strokeWidth / 2.0f).toRawBits().toLong() and 0xffffffffL)
                    ), strokeWidth, r4_2.a.a()
                )
            } else {
                f_2.j(
                    it, progressColor,
                    e_2.e((0f.toRawBits().toLong() shl 32) or ((strokeWidth / 2.0f).toRawBits().toLong() and 0xffffffffL)),
                    e_2.e(
                        ((Float.fromBits((it.d() shr 32).toInt()) * fraction).toRawBits().toLong() shl 32) or
                                ((strokeWidth / 2.0f).toRawBits().toLong() and 0xffffffffL)
                    ), strokeWidth, r4_2.a.a()
                )
            }
        }
    }
}
