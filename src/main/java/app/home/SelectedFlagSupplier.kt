package app.home

import state.MutableState

/**
 * Delegates to isSelected on each call rather than caching a result.
 */
private class SelectedFlagSupplier(private val state: MutableState<Boolean>) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return isSelected(state)
    }
}
