/*
 * Forwards each z0_2.a_2 it receives to layout.j, together with the list and map captured at
 * construction.
 */
package app.layout

import d3.z0_2
import g4.k0_2

class ListItemLambda(private val layout: k0_2, private val list: List<z0_2>, private val map: Map<*, *>) : (z0_2.a_2) -> Unit {
    override fun invoke(p1: z0_2.a_2) {
        this.onResult(p1)
    }

    private fun onResult(result: z0_2.a_2) {
        this.layout.j(result, this.list, this.map)
    }
}
