/*
 * Callback that forwards each entry, together with the list and map fixed at construction, to
 * helper.j; it has the same body as EntryApplier.
 */
package app.ads2

import d3.z0_2
import g4.k0_2

class SeriesApplier(
    private val helper: k0_2,
    private val list: List<*>,
    private val map: Map<*, *>,
) : (z0_2.a_2) -> Unit {
    fun applySeries(entry: z0_2.a_2) {
        helper.j(entry, list, map)
    }

    override fun invoke(entry: z0_2.a_2) = applySeries(entry)
}
