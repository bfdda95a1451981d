package app.home

import androidx.compose.runtime.MutableState

/**
 * Reads the state on each call rather than caching a result.
 */
private class SelectedFlagSupplier(private val state: MutableState<Boolean>) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return state.value
    }
}
