/*
 * Each call passes CityAction.Pause to the wrapped action; no Unit value is passed.
 */
package app.ads2

import app.forecast.model.CityAction

class InvokeWithUnit(private val action: (CityAction) -> Unit) : () -> Unit {
    fun emitUnit() {
        action.invoke(CityAction.Pause)
    }

    override fun invoke() = emitUnit()
}
