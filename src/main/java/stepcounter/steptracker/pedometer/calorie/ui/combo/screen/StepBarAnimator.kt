/*
 * After a delay, flips one group's bar in two halves: its first segment rises 0 to 1, then its
 * level is stored, then the segments swap (first to -1, second to 1) and the first eases back to
 * 0. Both halves use integer half of stepLerpDurationMs, so 391 ms gives 195 ms each. A qualifying
 * group then gets a short keyframed bounce.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import c4.Density
import c4.Dp
import c4.TextUnit
import mo.delay
import n0.Animatable
import n0.f0_2
import n0.keyframes
import n0.tween

internal suspend fun StepBarAnimator(
    delayMillis: Long,
    stepBarProgress: List<Animatable<Float, *>>,
    currentGroupIndex: Int,
    stepBarProgress2: List<Animatable<Float, *>>,
    stepLerpDurationMs: Int,
    lastLevels: MutableList<Int>,
    lastNewLevel: Int,
    changedGroupIndices: List<Int>,
    density: Density,
    updateBarHeight: TextUnit
) {
    delay(delayMillis)

    val currentSeg = stepBarProgress[currentGroupIndex]
    val nextSeg    = stepBarProgress2[currentGroupIndex]

    // Resets the second segment so each run starts from 0, whatever an earlier run left behind.
    nextSeg.snapTo(0f)

    // Phase 1: current segment 0 → 1
    currentSeg.animateTo(
        targetValue    = 1f,
        animationSpec  = tween(
            durationMillis = stepLerpDurationMs / 2,
            easing         = f0_2.d()
        )
    )

    // Update level trackers
    while (lastLevels.size <= currentGroupIndex) lastLevels.add(0)
    // Stored only after phase 1 completes, so cancellation during the rise leaves the old level;
    // the loop above pads with zeros so the index exists.
    lastLevels[currentGroupIndex] = lastNewLevel

    // Snap: current goes to -1, next goes to 1
    currentSeg.snapTo(-1f)
    nextSeg.snapTo(1f)

    // Phase 2: current segment back to 0
    currentSeg.animateTo(
        targetValue   = 0f,
        animationSpec = tween(
            durationMillis = stepLerpDurationMs / 2,
            easing         = getEasing()
        )
    )

    // Bounce only when this is the sole changed group or the first one in the list
    val isLastAnimated = changedGroupIndices.size == 1 ||
            changedGroupIndices.firstOrNull() == currentGroupIndex
    if (isLastAnimated) {
        val bouncePx    = with(density) { Dp(5.7f).toPx() }
        // Dp offsets become fractions of the bar height, e.g. 5.7 dp at density 2 is 11.4 px, and
        // a 114 px bar gives 0.1.
        val bounceNorm  = bouncePx / with(density) { updateBarHeight.toPx() }
        val peakPx      = with(density) { Dp(5f).toPx() }
        val peakNorm    = peakPx / with(density) { updateBarHeight.toPx() }
        val undershPx   = with(density) { Dp(2f).toPx() }
        val undershNorm = undershPx / with(density) { updateBarHeight.toPx() }

        currentSeg.animateTo(
            targetValue   = 0f,
            animationSpec = keyframes {
                durationMillis = 260
                (-bounceNorm) at 0   with f0_2.d()
                // Path: down by the bounce at 0 ms, up to the peak at 80, slightly below at 180,
                // settled at 220, held until 260.
                peakNorm      at 80  with f0_2.d()
                (-undershNorm)at 180 with f0_2.d()
                0f            at 220 with f0_2.d()
            }
        )
    }
}
