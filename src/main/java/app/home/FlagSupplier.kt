package app.home

import state.MutableState

/**
 * Delegates to isVisible on each call rather than caching a result.
 */
private class FlagSupplier(private val state: MutableState<Boolean>) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return isVisible(state)
    }
}
