/*
 * Callback on coordinates: each call derives a layout value and a metrics value from them and
 * stores them through ItemListBuilder into the two held states, layout first.
 */
package app.ads2

import androidx.compose.runtime.MutableState
import d3.t_2
import d3.u_2
import m2.e_2

private class OffsetUpdater(
    private val layoutState: MutableState<Any?>,
    private val metricsState: MutableState<Any?>
) : Function1<t_2, Unit> {

    override fun invoke(coordinates: t_2) = applyOffsets(coordinates)

    fun applyOffsets(coordinates: t_2) {
        ItemListBuilder.setItemLayout(
            layoutState,
            e_2.d(u_2.g(coordinates))
        )

        ItemListBuilder.setItemMetrics(
            metricsState,
            u_2.c(coordinates)
        )
    }
}
