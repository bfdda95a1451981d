package app.home

import state.MutableFloatState

/**
 * Calls readProgress(state) on each invoke, so no value is cached.
 */
private class ProgressSupplier(private val state: MutableFloatState) : Function0<Float> {
    override fun invoke(): Float {
        return readProgress(state)
    }
}
