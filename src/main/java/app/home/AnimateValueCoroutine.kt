/*
 * Each call records the time since the previous one in lastFrameTime, and isRunning decides
 * whether durationMs is recomputed. Non-animated calls jump straight to target; both paths end by
 * calling onFinished, clearing isRunning and only then writing target to displayedValue.
 */
package app.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.main.MainHomeData
import kotlin.math.abs
import kotlin.math.roundToInt

// Moves animatedValue toward target in 40 ms steps so that it arrives within the clamped duration.
internal suspend fun animateValueCoroutine(
    data: MainHomeData,
    target: Float,
    displayedValue: MutableState<Float>,
    animated: Boolean,
    animatedValue: MutableState<Float>,
    onFinished: () -> Unit,
    lastFrameTime: MutableLongState,
    isRunning: MutableState<Boolean>,
    durationMs: MutableIntState
) {
    val lastFrame = Logger.readLongStateOf(lastFrameTime)
    val timestamp = data.otherData.timestamp()
    // abs keeps the gap since the last recorded call non-negative, whichever of the two timestamps
    // is larger.
    val deltaMs = abs(lastFrame - timestamp)
    Logger.writeLongStateOf(lastFrameTime, data.otherData.timestamp())

    // A fresh duration is computed only when no run is marked active, so calls made during a run
    // reuse the stored one.
    if (!Logger.readBooleanStateOf(isRunning)) {
        Logger.writeBooleanStateOf(isRunning, true)
        val computedDuration = Logger.computeSimpleAnimDurationOf(
            target,
            displayedValue.value,
            deltaMs.toInt(),
            Logger.readIntStateOf(durationMs)
        )
        Logger.writeIntStateOf(durationMs, computedDuration)
    }

    // A stored 3500 becomes 2000 here, and a negative value becomes 0.
    val clampedDuration = Logger.readIntStateOf(durationMs).coerceIn(0, 2000)
    if (!animated) {
        animatedValue.value = target
        onFinished()
        Logger.writeBooleanStateOf(isRunning, false)
        displayedValue.value = target
        return
    }

    val stepDelay = 40L
    val diff = Math.abs(target - animatedValue.value)
    // Step per 40 ms tick: a diff of 100 over 400 ms gives 400/40 = 10 ticks of 10, while a diff
    // of 3 over 2000 ms rounds 0.06 down to 0 and is raised to 1. A zero duration gives step 0,
    // but the elapsed check then snaps to target at once.
    val step = if (clampedDuration > 0) {
        Math.max((diff / (clampedDuration.toFloat() / stepDelay)).roundToInt(), 1)
    } else 0
    val startTime = System.currentTimeMillis()

    if (animatedValue.value < target) {
        while (true) {
            val next = animatedValue.value + step
            animatedValue.value = Math.min(next, target)
            // The wall-clock limit ends the loop once the duration has passed, setting target even
            // if the steps fell short.
            if (System.currentTimeMillis() - startTime >= clampedDuration) {
                animatedValue.value = target
                break
            } else {
                kotlinx.coroutines.delay(stepDelay)
                if (animatedValue.value >= target) break
            }
        }
    } else {
        while (true) {
            val next = animatedValue.value - step
            animatedValue.value = Math.max(next, target)
            if (System.currentTimeMillis() - startTime >= clampedDuration) {
                animatedValue.value = target
                break
            } else {
                kotlinx.coroutines.delay(stepDelay)
                if (animatedValue.value <= target) break
            }
        }
    }

    onFinished()
    Logger.writeBooleanStateOf(isRunning, false)
    displayedValue.value = target
}
