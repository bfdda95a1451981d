package app.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private class DelayedFlagSetter(private val state: MutableState<Boolean>) {
    suspend operator fun invoke() {
        // Cancelling during this 500 ms wait skips setting the flag entirely.
        delay(500)
        state.value = true
    }
}
