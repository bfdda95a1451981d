/*
 * Forwards each a_2 scope to columns.j along with the fixed items list and itemMap.
 */
package app.guidepage

import d3.z0_2.a_2
import g4.k0_2

class ItemsSemanticsApplier(
    private val columns: k0_2,
    private val items: List<*>,
    private val itemMap: Map<*, *>
) : (a_2) -> Unit {
    override fun invoke(scope: a_2) {
        columns.j(scope, items, itemMap)
    }
}
