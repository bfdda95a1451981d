package app.home

import androidx.compose.runtime.MutableIntState

/**
 * Reads state.intValue on every invoke, so callers see the current value.
 */
private class CountSupplier(private val state: MutableIntState) : Function0<Int> {
    override fun invoke(): Int {
        return state.intValue
    }
}
