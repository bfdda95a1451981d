/*
 * On each call, passes the placement scope, plus the items and params captured at construction,
 * straight to columnLayoutHelper.j.
 */
package app.home

import d3.z0_2
import g4.k0_2

class ContentItemBinder(
    private val columnLayoutHelper: k0_2,
    private val items: List<*>,
    private val params: Map<*, *>
) : Function1<z0_2.a_2, Unit> {
    override fun invoke(p1: z0_2.a_2) {
        columnLayoutHelper.j(p1, items, params)
    }
}
