package app.home

import androidx.compose.runtime.MutableFloatState

/**
 * Reads state.floatValue directly on each invoke instead of through a helper.
 */
private class FloatStateSupplier(private val state: MutableFloatState) : Function0<Float> {
    override fun invoke(): Float {
        return state.floatValue
    }
}
