package app.home

import state.MutableFloatState

/**
 * Calls readAlpha(state) on each invoke; nothing is stored between calls.
 */
private class AlphaSupplier(private val state: MutableFloatState) : Function0<Float> {
    override fun invoke(): Float {
        return readAlpha(state)
    }
}
