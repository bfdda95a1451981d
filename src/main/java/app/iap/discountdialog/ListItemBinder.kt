/*
 * Matches achievement.ItemBinder: each invoke passes the received z0_2.a_2, along with the
 * captured spec list and bindings map, to companion.j.
 */
package app.iap.discountdialog

import d3.z0_2
import g4.k0_2

class ListItemBinder(
    private val companion: k0_2,
    private val spec: List<*>,
    private val bindings: Map<*, *>,
) : (z0_2.a_2) -> Unit {

    override fun invoke(invoke: z0_2.a_2) {
        bind(item = invoke)
    }

    fun bind(item: z0_2.a_2) {
        companion.j(item, spec, bindings)
    }
}
