/*
 * Scrolls a lazy list by a pixel offset over 50 milliseconds; any exception it throws, including
 * cancellation by another scroll, is caught and ignored.
 */
package app.chat2

import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

class ScrollAnimationJob(private val scrollState: LazyListState, private val target: Int) {
    suspend fun run() {
        try {
            scrollState.animateScrollBy(
                value = target.toFloat(),
                animationSpec = tween(durationMillis = 50),
            )
        } catch (e: Exception) {
        }
    }
}
