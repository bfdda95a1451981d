/*
 * Collects SpreadCircleData emissions and runs each circle's animation in its own job, chaining
 * new circles into the shared circles state. Each emitted circle is launched into scope, so emit
 * returns without waiting for its animation. Progress callbacks append to or reset the circles
 * list, and stepCount supplies increasing indices whose parity decides how the next circle
 * behaves.
 */
package app.weather

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class SpreadCircleCollector(
        private val scope: CoroutineScope,
        private val color: Color,
        private val circles: MutableState<List<SpreadCircleData>>,
        private val stepCount: MutableIntState
) : FlowCollector<SpreadCircleData> {
    override suspend fun emit(value: SpreadCircleData) {
        spreadCircleLambda(value)
    }

    // Even circles restart the list once finished; an odd circle adds a second one halfway.
    private suspend fun spreadCircleLambda(data: SpreadCircleData) {
        // Launching rather than awaiting lets the collector take further circles while this one is
        // still animating.
        scope.launch {
            data.animate {
                if (data.index % 2 == 0) {
                    if (it >= 1f) {
                        // Clearing first means the list ends up holding only the new circle; for
                        // example, index 2 finishing leaves [circle 3] and stepCount 3.
                        setItems(circles, emptyList())
                        val currentList: List<SpreadCircleData> = getItems(circles)
                        setItems(
                                circles,
                                currentList +
                                        SpreadCircleData(
                                                color.copy(alpha = 0.4f),
                                                (getStepCount(stepCount) + 1).also {
                                                    setStepCount(stepCount, it)
                                                }
                                        )
                        )
                    }
                } else {
                    // The size check stops later frames past 0.5 from appending again; for
                    // example, circle 3 reaching 0.5 with one item gives [circle 3, circle 4].
                    if (getItems(circles).size == 1 && it >= 0.5f) {
                        val currentList: List<SpreadCircleData> = getItems(circles)
                        setItems(
                                circles,
                                currentList +
                                        SpreadCircleData(
                                                color.copy(alpha = 0.4f),
                                                (getStepCount(stepCount) + 1).also {
                                                    setStepCount(stepCount, it)
                                                }
                                        )
                        )
                    }
                }
            }
        }
    }
}
