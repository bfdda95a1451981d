/*
 * Forwards each received z0_2.a_2 to the helper's j, together with the stored list and map.
 */
package achievement

import d3.z0_2
import g4.k0_2

class ResultConsumer(
    private val columnLayoutHelper: k0_2,
    private val items: List<Any?>,
    private val map: Map<Any?, Any?>,
) : Function1<z0_2.a_2, Unit> {
    override fun invoke(p1: z0_2.a_2) {
        columnLayoutHelper.j(p1, items, map)
    }
}
