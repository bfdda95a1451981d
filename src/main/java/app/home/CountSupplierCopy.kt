package app.home

import androidx.compose.runtime.MutableIntState

/**
 * Same body as CountSupplier: reads state.intValue fresh on each invoke.
 */
private class CountSupplierCopy(private val state: MutableIntState) : Function0<Int> {
    override fun invoke(): Int {
        return state.intValue
    }
}
