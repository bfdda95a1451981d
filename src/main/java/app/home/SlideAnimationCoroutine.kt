/*
 * Moves a progress state to a target, either instantly or in 40 ms ticks, and then runs the finish
 * callback. The last-frame time, the running flag, the duration and the start value persist
 * between calls. A new duration is computed only while no run is active. Each run clears the flag
 * and records the target as the next start value.
 */
package app.home

import kotlinx.coroutines.delay
import l1.MutableIntState
import l1.MutableLongState
import l1.MutableState
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import app.main.MainHomeData

suspend fun slideAnimation(
    mainHomeData: MainHomeData,
    targetValue: Float,
    startValue: MutableState<Float>,
    animated: Boolean,
    progress: MutableState<Float>,
    onFinished: () -> Unit,
    lastFrameMillis: MutableLongState,
    isRunning: MutableState<Boolean>,
    durationMillis: MutableIntState,
) {
    // This is the gap between the stored frame time and the current data timestamp; the stored
    // value is then replaced so the next call measures from here.
    val deltaTime = abs(DistanceTodayScreen.readLongValueAlt(lastFrameMillis) - mainHomeData.getOtherData().getTimestamp())
    DistanceTodayScreen.writeLongValuePublic(lastFrameMillis, mainHomeData.getOtherData().getTimestamp())

    // The duration is recomputed only at the start of a run, so calls made during a run keep the
    // earlier timing.
    if (!DistanceTodayScreen.readBooleanValuePublic(isRunning)) {
        DistanceTodayScreen.writeBooleanValuePublic(isRunning, true)
        val newDuration = DistanceTodayScreen.computeAnimationDurationPublic(
            targetValue,
            startValue.value,
            deltaTime.toInt(),
            DistanceTodayScreen.readIntValueAlt(durationMillis)
        )
        DistanceTodayScreen.writeIntValueAlt(durationMillis, newDuration)
    }

    // Values outside 0 to 2000 ms are clamped, so a run never takes longer than two seconds.
    val clampedDuration = DistanceTodayScreen.readIntValueAlt(durationMillis).coerceIn(0, 2000)

    if (!animated) {
        progress.value = targetValue
        onFinished()
        DistanceTodayScreen.writeBooleanValuePublic(isRunning, false)
        startValue.value = targetValue
    } else {
        // Step per 40 ms tick so the remaining distance is covered within the duration.
        val delta = abs(targetValue - progress.value)
        // Example: a gap of 300 with 1200 ms gives 30 ticks and 10 per tick. When the duration is
        // 0, the step is 0, but the elapsed check ends the loop at once.
        val steps = if (clampedDuration > 0) {
            max((delta / (clampedDuration.toFloat() / 40L)).roundToInt(), 1)
        } else {
            0
        }

        val startTime = System.currentTimeMillis()
        val loopDelay = 40L

        if (progress.value < targetValue) {
            do {
                progress.value = min(progress.value + steps, targetValue)
                // Once the clamped duration has passed, progress snaps to the target, even if
                // rounding left part of the distance.
                if (System.currentTimeMillis() - startTime >= clampedDuration) {
                    progress.value = targetValue
                } else {
                    delay(loopDelay)
                }
            } while (progress.value < targetValue)
        } else {
            do {
                progress.value = max(progress.value - steps, targetValue)
                if (System.currentTimeMillis() - startTime >= clampedDuration) {
                    progress.value = targetValue
                } else {
                    delay(loopDelay)
                }
            } while (progress.value > targetValue)
        }

        // The finish callback, the cleared flag and the new start value match the instant branch
        // above.
        onFinished()
        DistanceTodayScreen.writeBooleanValuePublic(isRunning, false)
        startValue.value = targetValue
    }
}
