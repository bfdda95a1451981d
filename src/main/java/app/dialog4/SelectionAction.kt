/*
 * A callback that passes each z0_2.a_2 scope, along with the stored measurables and placeables, to
 * layoutHelper.j.
 */
package app.dialog4

import d3.z0_2
import g4.k0_2

class SelectionAction(
    private val layoutHelper: k0_2,
    private val measurables: List<*>,
    private val placeables: Map<*, *>,
) : (z0_2.a_2) -> Unit {

    override fun invoke(scope: z0_2.a_2) {
        layoutHelper.j(scope, measurables, placeables)
    }
}
