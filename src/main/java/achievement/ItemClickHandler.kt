package achievement

import d3.z0_2
import g4.ColumnLayoutHelper

// Passes the scope, list and map on to the helper
class ItemClickHandler(
    private val helper: ColumnLayoutHelper,
    private val list: List<*>,
    private val map: Map<*, *>,
) : Function1<z0_2.a_2, Unit> {
    /**
     * The list and map are fixed at construction; only the item changes per call.
     */
    override fun invoke(item: z0_2.a_2) {
        helper.j(item, list, map)
    }
}
