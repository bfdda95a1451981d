package app.history

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import g4.k0_2

/**
 * Layout block of a second constraint layout; works like [ApplyItemsLambda].
 *
 * @property helper The measurer that places the children
 * @property items The measured children
 * @property map The placeables of the measured children
 */
class ApplyItemsAltLambda(
    private val helper: k0_2,
    private val items: List<Measurable>,
    private val map: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) = applyItems(scope)

    private fun applyItems(scope: Placeable.PlacementScope) {
        // Same delegation as ApplyItemsLambda. Scope, items and map go unchanged to helper.j,
        // which alone decides child positions.
        helper.j(scope, items, map)
    }
}
