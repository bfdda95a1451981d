/*
 * Passes each received scope, together with the fixed item list and key map, to layoutHandler.j.
 */
package app.ads2

import d3.z0_2
import g4.k0_2

class MenuItemHandler(
    private val layoutHandler: k0_2,
    private val items: List<Any?>,
    private val itemsByKey: Map<Any?, Any?>,
) : (z0_2.a_2) -> Unit {
    override fun invoke(scope: z0_2.a_2) {
        layoutHandler.j(scope, items, itemsByKey)
    }
}
