/*
 * On each call, converts the coordinates with u_2.c and stores the result in state through
 * writeStyle.
 */
package app.ads2

import d3.t_2
import d3.u_2
import l1.x1_2

class StoreMeasuredSize(private val state: x1_2<Long>) : (t_2) -> Unit {
    fun storeSize(coordinates: t_2) {
        writeStyle(state, u_2.c(coordinates))
    }

    override fun invoke(coordinates: t_2) = storeSize(coordinates)
}
