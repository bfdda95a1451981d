/*
 * Moves counter.value toward state.todayStep about every 40 ms. A duration is computed and stored
 * in intState only while running is false, so calls that start while running is still true reuse
 * it. Once the counter reaches the target, onFinish runs, running is cleared and lastTarget
 * records the target for the next duration calculation.
 */
package app.home

import app.main.MainHomeData
import app.main.MainHomeState
import kotlinx.coroutines.delay
import l1.u1_2
import l1.w1_2
import l1.x1_2
import kotlin.math.roundToInt

internal suspend fun counterAnimation(
    homeData: MainHomeData,
    state: MainHomeState,
    lastTarget: x1_2<Int>,
    animate: Boolean,
    counter: x1_2<Int>,
    onFinish: () -> Unit,
    stepTime: w1_2,
    running: x1_2<Boolean>,
    intState: u1_2
) {
    val timeDiffInt =
        Math.abs(getStepTimeMillis(stepTime) - homeData.otherData.t())
    setMillisState(stepTime, homeData.otherData.t())
    if (!isBooleanStateSet(running)) {
        setBooleanFlag(running, true)
        val timeInInteger = animationDurationShort(
            state.todayStep,
            lastTarget.value,
            timeDiffInt.toInt(),
            getIntState(intState)
        )
        setIntStateValue(intState, timeInInteger)
    }
    val duration = getIntState(intState).coerceIn(0, 2000)
    val target = state.todayStep

    // Without animation the counter jumps straight to the target, but the same finishing steps
    // still run.
    if (!animate) {
        counter.value = target
        onFinish()
        setBooleanFlag(running, false)
        lastTarget.value = target
        return
    }

    val stepCount = 40L
    // Spreads the distance over duration/40 ticks. For example, counter 0, target 1000 and
    // duration 2000 give 1000 / 50 = 20 per tick. A duration of 0 gives a step of 0, and the first
    // pass then snaps straight to the target.
    val stepValue = if (duration > 0)
        Math.max(
            ((Math.abs(target - counter.value)) / (duration.toFloat() / stepCount)).roundToInt(), 1
        )
    else 0
    val startTime = System.currentTimeMillis()

    // Move the counter toward the target every stepCount ms, snapping to it once the duration has passed
    if (counter.value < target) {
        do {
            counter.value = Math.min(counter.value + stepValue, target)
            if (System.currentTimeMillis() - startTime >= duration) {
                counter.value = target
            } else {
                delay(stepCount)
            }
        } while (counter.value < target)
    } else {
        do {
            counter.value = Math.max(counter.value - stepValue, target)
            if (System.currentTimeMillis() - startTime >= duration) {
                counter.value = target
            } else {
                delay(stepCount)
            }
        } while (counter.value > target)
    }
    onFinish()
    setBooleanFlag(running, false)
    lastTarget.value = target
}
