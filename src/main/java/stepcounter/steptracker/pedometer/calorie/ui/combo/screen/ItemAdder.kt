/*
 * Captures a k0_2, an item list and a value map, and on each invoke hands all three with the given
 * placement scope to column.j.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import d3.z0_2
import g4.k0_2

internal class ItemAdder(
    private val column: k0_2,
    private val items: List<Any?>,
    private val values: Map<Any?, Any?>
) : (z0_2.a_2) -> Unit {

    fun addItem(placementScope: z0_2.a_2) {
        column.j(placementScope, items, values)
    }

    override fun invoke(placementScope: z0_2.a_2) {
        addItem(placementScope)
    }
}
