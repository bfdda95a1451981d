/*
 * When run, brings the list item at index fully inside the viewport if needed, then records point
 * with the current layout and metrics in pending. A repeated call for an already recorded point
 * does nothing.
 */
package app.ads2

import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.forecast.model.ForecastLinePoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private class ScrollTask(
    private val point: ForecastLinePoint,
    private val scrollState: LazyListState,
    private val scope: CoroutineScope,
    private val pending: MutableState<Any?>,
    private val index: Int,
    private val offset: Float,
    private val layoutState: MutableState<Any?>,
    private val metricsState: MutableState<Any?>
) : () -> Unit {

    override fun invoke() = checkScroll()

    fun checkScroll() {
        // pending holds a Triple whose first element is the last recorded point; a matching
        // realTime means this point is already recorded.
        val current = (pending.value as Triple<*, *, *>?)?.first as ForecastLinePoint?
        if (current != null && current.realTime == point.realTime) return

        pending.bindItem(null)

        val layoutInfo = scrollState.layoutInfo
        val start = layoutInfo.viewportStartOffset
        val end = layoutInfo.viewportEndOffset
        // If the item isn't among the visible items, there is nothing to measure, so nothing
        // scrolls or is recorded after the reset above.
        val target = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index } ?: return

        if (target.offset + target.size > end) {

            // Example: end 1000, item offset 900, size 200 gives overflow 100; with offset 16 the
            // list scrolls forward 116 pixels.
            val overflow = target.offset + target.size - end

            scope.launch {
                // Any exception from the animation, including cancellation by another scroll, is
                // swallowed so it doesn't propagate to the scope.
                try {
                    scrollState.animateScrollBy(
                        value = overflow + offset,
                        animationSpec = tween(200)
                    )
                } catch (_: Exception) {
                }
            }

            scope.launch {
                // The 200 ms delay matches the tween, so layout and metrics are read once the
                // scroll should have finished.
                delay(200)
                pending.bindItem(
                    Triple(
                        point,
                        ItemListBuilder.getItemLayout(layoutState),
                        ItemListBuilder.getItemMetrics(metricsState)
                    )
                )
            }

        } else if (target.offset < start) {

            // The item starts above the viewport, so the scroll amount is negated to move the list
            // backward.
            val overflow = start - target.offset

            scope.launch {
                try {
                    scrollState.animateScrollBy(
                        value = -(overflow + offset),
                        animationSpec = tween(200)
                    )
                } catch (_: Exception) {
                }
            }

            scope.launch {
                delay(200)
                pending.bindItem(
                    Triple(
                        point,
                        ItemListBuilder.getItemLayout(layoutState),
                        ItemListBuilder.getItemMetrics(metricsState)
                    )
                )
            }

        } else {
            scope.launch {
                // The item is already fully visible, so nothing scrolls and a shorter 100 ms delay
                // is used before recording.
                delay(100)
                pending.bindItem(
                    Triple(
                        point,
                        ItemListBuilder.getItemLayout(layoutState),
                        ItemListBuilder.getItemMetrics(metricsState)
                    )
                )
            }
        }
    }
}
