/*
 * Exposes a placement pass as a PlacementScope callback: calling it passes the scope plus the
 * captured measurables and placeables to Measurer.performLayout.
 */
package app.home

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

class SecondaryActionDispatcher(
    private val layoutHelper: Measurer,
    private val list: List<Measurable>,
    private val other: Map<Measurable, Placeable>
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(entry: Placeable.PlacementScope) {
        layoutHelper.performLayout(entry, list, other)
    }
}
