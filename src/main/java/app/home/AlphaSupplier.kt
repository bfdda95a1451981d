package app.home

import androidx.compose.runtime.MutableFloatState

/**
 * Reads state.floatValue on each invoke; nothing is stored between calls.
 */
private class AlphaSupplier(private val state: MutableFloatState) : Function0<Float> {
    override fun invoke(): Float {
        return state.floatValue
    }
}
