/*
 * Writes into shared MutableIntState holders, so each write recomposes the two numbers shown by
 * ChartScreen.
 */
package app.ui2

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay
import app.goal.state.Above7SmartStepGoalSetState

    // Counts both numbers up from zero in 30 steps over 1.5 seconds
    internal suspend fun StepwiseValueAnimation(
        state: Above7SmartStepGoalSetState,
        firstAnimated: MutableIntState,
        secondAnimated: MutableIntState
    ) {
        val target = state.last7DaysAverage
        val diff = state.trendDiff
        val steps = 30
        // 1500 / 30 gives a 50ms pause.
        val delayMs = 1500L / steps

        // The inclusive range gives 31 writes. Integer division truncates, so a target of 7000
        // shows 233 at i = 1.
        for (i in 0..steps) {
            firstAnimated.int =
                (target * i / steps)

            secondAnimated.int =
                (diff * i / steps)
            delay(delayMs)
        }
        // Sets the exact target values once the loop ends.
        firstAnimated.int = target
        secondAnimated.int = diff
    }
