package achievement

import d3.z0_2
import g4.ColumnLayoutHelper

// Passes the scope, list and map on to the helper
class ListItemClickHandler(
    private val helper: ColumnLayoutHelper,
    private val list: List<*>,
    private val map: Map<*, *>,
) : Function1<z0_2.a_2, Unit> {
    /**
     * Same forwarding as ItemClickHandler; the list and map are fixed at construction.
     */
    override fun invoke(item: z0_2.a_2) {
        helper.j(item, list, map)
    }
}
