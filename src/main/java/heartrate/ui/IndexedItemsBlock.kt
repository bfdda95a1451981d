/*
 * Acts as the placement step of a constraint-layout pass: inside the given placement scope it
 * hands the stored children and their measured placeables to the Measurer.
 */
package heartrate.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

/**
 * Places the measured children of the constraint layout.
 */
class IndexedItemsBlock(
    private val column: Measurer,
    private val items: List<Measurable>,
    private val map: Map<Measurable, Placeable>
) : Function1<Placeable.PlacementScope, Unit>{
    override fun invoke(item: Placeable.PlacementScope) {
        column.performLayout(item, items, map)
    }
}
