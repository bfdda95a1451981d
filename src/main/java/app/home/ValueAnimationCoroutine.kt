/*
 * Moves animatedValue toward target, either in steps every 40 ms or at once, then calls
 * onFinished, clears isAnimating and sets current to target. The duration is recomputed only when
 * isAnimating reads false, so otherwise the stored value is reused.
 */
package app.home

import app.main.MainHomeData
import l1.u1_2
import l1.w1_2
import l1.x1_2
import kotlinx.coroutines.delay
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ValueAnimationCoroutine(
    private val data: MainHomeData,
    private val target: Int,
    private val current: x1_2<Int>,
    private val animate: Boolean,
    private val animatedValue: x1_2<Int>,
    private val onFinished: () -> Unit,
    private val lastTime: w1_2,
    private val isAnimating: x1_2<Boolean>,
    private val duration: u1_2
) {
    suspend fun run() {
        // The gap is taken as an absolute value, so a timestamp older than lastTime still gives a
        // positive difference.
        val tdiff = abs(readLongStateRaw(lastTime) - data.otherData.timestamp)
        writeLongStatePublic(lastTime, data.otherData.timestamp)
        // Setting the flag before computing the duration means a second run that starts while this
        // one animates keeps the stored duration.
        if (!readFlagState(isAnimating)) {
            writeFlagState(isAnimating, true)
            val d = computeAnimDurationPublic(target, current.value, tdiff.toInt(), readIntStatePosition(duration))
            writeIntStatePosition(duration, d)
        }
        // Clamped to 0..2000 ms, whatever the stored value is.
        val durationToUse = readIntStatePosition(duration).coerceIn(0, 2000)
        if (animate) {
            // Step size so that the value reaches the target within the duration at 40 ms ticks
            val step = if (durationToUse > 0) {
                // Example: going from 0 to 100 over 400 ms gives 10 ticks, so the step is 10. A
                // gap smaller than the tick count still gives a step of 1.
                max((abs(target - animatedValue.value).toFloat() / (durationToUse.toFloat() / 40L)).roundToInt(), 1)
            } else 0
            val start = System.currentTimeMillis()
            if (animatedValue.value < target) {
                do {
                    animatedValue.value = min(animatedValue.value + step, target)
                    val elapsed = System.currentTimeMillis() - start
                    // Once the clamped duration has passed, the value jumps to target, which also
                    // ends the loop. With a duration of 0 this happens on the first pass, even
                    // though the step is 0.
                    if (elapsed >= durationToUse) animatedValue.value = target else delay(40)
                } while (animatedValue.value < target)
            } else {
                // This branch also runs when the value already equals target, and it then ends
                // after one pass.
                do {
                    animatedValue.value = max(animatedValue.value - step, target)
                    val elapsed = System.currentTimeMillis() - start
                    if (elapsed >= durationToUse) animatedValue.value = target else delay(40)
                } while (animatedValue.value > target)
            }
            // onFinished runs before the flag is cleared and before current is updated.
            onFinished()
            writeFlagState(isAnimating, false)
            current.value = target
        } else {
            animatedValue.value = target
            onFinished()
            writeFlagState(isAnimating, false)
            current.value = target
        }
    }
}
