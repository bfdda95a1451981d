/*
 * Turns the captured measurables and placeables into a callback that hands each placement scope,
 * along with both, to measurer.j.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import d3.z0_2
import g4.k0_2

class ComboLayoutLambda(
    private val measurer: k0_2,
    private val measurables: List<*>,
    private val placeables: Map<*, *>,
) : (z0_2.a_2) -> Unit {
    override fun invoke(placementScope: z0_2.a_2) {
        measurer.j(
            placementScope,
            measurables,
            placeables,
        )
    }
}
