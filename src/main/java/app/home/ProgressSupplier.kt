package app.home

import androidx.compose.runtime.MutableFloatState

/**
 * Reads state.floatValue on each invoke, so no value is cached.
 */
private class ProgressSupplier(private val state: MutableFloatState) : Function0<Float> {
    override fun invoke(): Float {
        return state.floatValue
    }
}
