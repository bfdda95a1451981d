/*
 * Holds a column helper, a list and a map. When invoked with a placement scope, it passes that
 * scope and all three held values to columnHelper.j. It extends Lambda with arity 1 to match its
 * single parameter.
 */
package app.home

import d3.z0_2
import g4.k0_2
import kotlin.jvm.internal.Lambda

class ListItemBinderAlt(
    private val columnHelper: k0_2,
    private val items: List<*>,
    private val map: Map<*, *>
) : Lambda<Unit>(1), (z0_2.a_2) -> Unit {
    fun applyItem(placementScope: z0_2.a_2) {
        columnHelper.j(placementScope, items, map)
    }

    override fun invoke(placementScope: z0_2.a_2) {
        applyItem(placementScope)
    }
}
