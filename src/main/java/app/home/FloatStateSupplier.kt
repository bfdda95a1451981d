package app.home

import state.MutableFloatState

/**
 * Reads state.a() directly on each invoke instead of through a helper.
 */
private class FloatStateSupplier(private val state: MutableFloatState) : Function0<Float> {
    override fun invoke(): Float {
        return state.a()
    }
}
