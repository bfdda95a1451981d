package app.home

import d3.z0_2
import g4.k0_2

/**
 * Forwards the placement scope, items and options to the helper.
 */
class ConfigureItemsLambda(
    private val helper: k0_2,
    private val items: List<*>,
    private val options: Map<*, *>
) : (z0_2.a_2) -> Unit {
    /**
     * The same stored items and options go with every scope received.
     */
    override fun invoke(scope: z0_2.a_2) {
        helper.j(scope, items, options)
    }
}
