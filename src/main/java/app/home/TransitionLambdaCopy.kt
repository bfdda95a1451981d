/*
 * Holds k0_2, a list and a map, and on each invocation passes the z0_2.a_2 item with them to
 * constraints.j.
 */
package app.home

import d3.z0_2
import g4.k0_2

class TransitionLambdaCopy(private val constraints: k0_2, private val list: List<Any?>, private val map: Map<Any?, Any?>) : (z0_2.a_2) -> Unit {
    fun applyTransition(item: z0_2.a_2) { constraints.j(item, list, map) }

    override fun invoke(item: z0_2.a_2) = applyTransition(item)
}
