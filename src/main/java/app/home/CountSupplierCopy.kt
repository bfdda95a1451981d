package app.home

import state.MutableIntState

/**
 * Same body as CountSupplier: reads state.e() fresh on each invoke.
 */
private class CountSupplierCopy(private val state: MutableIntState) : Function0<Int> {
    override fun invoke(): Int {
        return state.e()
    }
}
