/*
 * Placement callback that passes each PlacementScope it receives, together with the stored items
 * list and itemMap, to helper.j.
 */
package app.weather

import androidx.compose.ui.layout.Placeable
import g4.k0_2

internal class ItemsBinder(
        private val helper: k0_2,
        private val items: List<Any?>,
        private val itemMap: Map<Any?, Any?>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(item: Placeable.PlacementScope) {
        helper.j(item, items, itemMap)
    }
}
