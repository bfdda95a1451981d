/*
 * Turns the Measurer layout step into a placement-scope function that can be passed around as a
 * plain lambda.
 */
package achievement

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

class BindItemLambda(
    private val helper: Measurer,
    private val items: List<Measurable>,
    private val values: MutableMap<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(item: Placeable.PlacementScope) {
        // performLayout is declared inside Measurer, so with(helper) provides the receiver it
        // needs.
        with(helper) { item.performLayout(items, values) }
    }
}
