/*
 * Checks a start position plus a count against maxState and raises flags when the range runs below
 * zero or past the maximum. While either value is null, no state changes.
 */
package app.ads2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class RangeSyncCoroutine(
    private val enabled: Boolean,
    private val startState: MutableState<Float?>,
    private val countState: MutableState<Int?>,
    private val endState: MutableState<Boolean>,
    private val maxState: MutableIntState,
    private val startVisible: MutableState<Boolean>,
    private val endVisible: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val start = startState.value
        val count = countState.value
        if (start != null && count != null) {
            // The enabled flag swaps which flag answers which side: when true, going below zero
            // sets endState; when false, it sets startVisible. These two flags are only ever set
            // to true here, never cleared.
            if (enabled) {
                if (start < 0f) endState.value = true
                if (start + count > maxState.intValue) startVisible.value = true
            } else {
                if (start < 0f) startVisible.value = true
                if (start + count > maxState.intValue) endState.value = true
            }

            // True only while the whole range lies between zero and the maximum
            endVisible.value = start >= 0f && (start + count) <= maxState.intValue
        }
    }
}
