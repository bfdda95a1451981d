package app.history

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import g4.k0_2

/**
 * Layout block that hands the placement of the measured children to [helper].
 *
 * @property helper The measurer that places the children
 * @property items The measured children
 * @property map The placeables of the measured children
 */
class ApplyItemsLambda(
    private val helper: k0_2,
    private val items: List<Measurable>,
    private val map: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) = applyItems(scope)

    private fun applyItems(scope: Placeable.PlacementScope) {
        // Runs on every placement pass. Nothing is placed here directly, so children appear only
        // where helper.j puts them.
        helper.j(scope, items, map)
    }
}
