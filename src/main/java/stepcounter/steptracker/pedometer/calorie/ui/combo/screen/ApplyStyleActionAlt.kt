/*
 * Callable with the same shape: each invoke hands the received z0_2.a_2 scope, the captured list
 * and the captured map to layoutHelper.j.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import d3.z0_2
import g4.k0_2

class ApplyStyleActionAlt(
    private val layoutHelper: k0_2, private val items: List<Any?>, private val placements: Map<Any?, Any?>,
) : (z0_2.a_2) -> Unit {
    override fun invoke(scope: z0_2.a_2) {
        layoutHelper.j(scope, items, placements)
    }
}
