package app.home

import state.MutableState

/**
 * Delegates to isExpanded on each call rather than caching a result.
 */
private class ExpandedFlagSupplier(private val state: MutableState<Boolean>) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return isExpanded(state)
    }
}
