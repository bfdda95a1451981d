package app.home

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

/**
 * Same forwarding as ContentItemBinder; only the class name differs: places the measured items
 * through the layout's measurer, adding no logic.
 */
class ListItemBinder(
    private val columnLayoutHelper: Measurer,
    private val items: List<Measurable>,
    private val params: Map<Measurable, Placeable>
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(p1: Placeable.PlacementScope) {
        columnLayoutHelper.performLayout(p1, items, params)
    }
}
