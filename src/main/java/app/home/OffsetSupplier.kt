package app.home

import state.MutableFloatState

/**
 * Calls readOffset(state) on each invoke, so values are never cached here.
 */
private class OffsetSupplier(private val state: MutableFloatState) : Function0<Float> {
    override fun invoke(): Float {
        return readOffset(state)
    }
}
