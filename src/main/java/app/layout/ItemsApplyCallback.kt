/*
 * Placement callback that hands the placement scope, the items list and the map from each
 * Measurable to its Placeable to measurer.j, adding no logic of its own.
 */
package app.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import g4.k0_2

class ItemsApplyCallback(
    private val measurer: k0_2,
    private val items: List<Measurable>,
    private val map: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    fun applyItems(itemScope: Placeable.PlacementScope) {
        measurer.j(itemScope, items, map)
    }

    override fun invoke(p1: Placeable.PlacementScope) = applyItems(p1)
}
