/*
 * Keeps a measurer together with fixed measurables and a placeables map, and on each invoke passes
 * all three along with the given scope to measurer.j.
 */
package app.home

import d3.z0_2
import g4.k0_2

class ForwardingLambda(
    private val measurer: k0_2,
    private val measurables: List<Any?>,
    private val placeables: Map<Any?, Any?>
) : (z0_2.a_2) -> Unit {

    fun forwardAction(scope: z0_2.a_2) {
        measurer.j(scope, measurables, placeables)
    }

    override fun invoke(scope: z0_2.a_2): Unit {
        forwardAction(scope)
        return Unit
    }
}
