package app.home

import androidx.compose.runtime.MutableFloatState

/**
 * Reads state.floatValue on each invoke, so values are never cached here.
 */
private class OffsetSupplier(private val state: MutableFloatState) : Function0<Float> {
    override fun invoke(): Float {
        return state.floatValue
    }
}
