package app.home

import d3.z0_2
import g4.k0_2

/** Hands the placement scope, [items] and [map] to [columnHelper]. */
class ItemsContentBuilder(
    private val columnHelper: k0_2,
    private val items: List<*>,
    private val map: Map<*, *>
) : Function1<z0_2.a_2, Unit> {
    override fun invoke(scope: z0_2.a_2) = buildItems(scope)

    /**
     * Passes [items] and [map] through unchanged, with the scope as the first argument.
     */
    fun buildItems(scope: z0_2.a_2) {
        columnHelper.j(scope, items, map)
    }
}
