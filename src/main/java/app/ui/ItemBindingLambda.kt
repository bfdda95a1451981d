/*
 * A function over a z0_2.a_2 scope that hands the scope, plus the list and map fixed at
 * construction, to helper.j.
 */
package app.ui

import d3.z0_2
import g4.k0_2

class ItemBindingLambda(
    private val helper: k0_2,
    private val items: List<*>,
    private val extras: Map<*, *>,
) : (z0_2.a_2) -> Unit {
    override fun invoke(scope: z0_2.a_2) = bindItem(scope)

    private fun bindItem(scope: z0_2.a_2) = helper.j(scope, items, extras)
}
