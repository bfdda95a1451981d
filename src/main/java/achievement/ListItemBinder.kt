/*
 * Function object that hands each scope it receives, together with the held items and itemMap, to
 * layoutHelper.j.
 */
package achievement

import d3.z0_2
import g4.k0_2

class ListItemBinder(private val layoutHelper: k0_2, private val items: List<Any?>,
                    private val itemMap: Map<Any?, Any?>) : (z0_2.a_2) -> Unit {
    override fun invoke(scope: z0_2.a_2) {
        layoutHelper.j(scope, items, itemMap)
    }
}
