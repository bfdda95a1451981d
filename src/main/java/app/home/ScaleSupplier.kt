package app.home

import state.MutableFloatState

/**
 * Calls readScale(state) on each invoke; nothing is stored between calls.
 */
private class ScaleSupplier(private val state: MutableFloatState) : Function0<Float> {
    override fun invoke(): Float {
        return readScale(state)
    }
}
