package app.chat2

import d3.z0_2
import g4.k0_2

class MenuItemsAction(
    private val scope: k0_2,
    private val items: List<Any?>,
    private val map: Map<Any?, Any?>
) : (z0_2.a_2) -> Unit {
    override fun invoke(item: z0_2.a_2) = applyItems(item)

    private fun applyItems(placement: z0_2.a_2) {
        scope.j(placement, items, map)
    }
}
