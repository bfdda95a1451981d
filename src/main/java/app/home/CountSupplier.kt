package app.home

import state.MutableIntState

/**
 * Reads state.e() on every invoke, so callers see the current value.
 */
private class CountSupplier(private val state: MutableIntState) : Function0<Int> {
    override fun invoke(): Int {
        return state.e()
    }
}
