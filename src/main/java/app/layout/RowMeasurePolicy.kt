/*
 * Measure policy that hands all four intrinsic size queries to h0_2 with itself as the first
 * argument and does the real measuring in b. In b, columnHelper.k turns the constraints, layout
 * direction, scope, measurables and a fresh map into a packed size, and the two state reads sit
 * before and after that call. The placement block gets the same measurables and map, so measure
 * and place share that pass's map through it.
 */
package app.layout

import d3.h0_2
import d3.i0_2
import d3.l0_2
import d3.m0_2
import d3.o_2
import d3.z0_2
import g4.k0_2
import g4.s_2
import l1.x1_2

class RowMeasurePolicy(
    private val stateBefore: x1_2<*>,
    private val columnHelper: k0_2,
    private val constraintScope: s_2,
    private val helperId: Int,
    private val stateAfter: x1_2<*>
) : i0_2 {
    override fun a(
        intrinsicMeasureScope: o_2,
        list: List<*>,
        i: Int
    ): Int = h0_2.b(this, intrinsicMeasureScope, list, i)

    override fun e(
        intrinsicMeasureScope: o_2,
        list: List<*>,
        i: Int
    ): Int = h0_2.c(this, intrinsicMeasureScope, list, i)

    override fun g(
        intrinsicMeasureScope: o_2,
        list: List<*>,
        i: Int
    ): Int = h0_2.d(this, intrinsicMeasureScope, list, i)

    override fun d(
        intrinsicMeasureScope: o_2,
        list: List<*>,
        i: Int
    ): Int = h0_2.a(this, intrinsicMeasureScope, list, i)

    override fun b(
        measureScope: m0_2,
        measurables: List<*>,
        constraints: Long
    ): d3.k0_2 {
        // A new map per measure call; the same instance goes to k and then to PlacementBlock, so
        // placement never sees entries from an earlier pass.
        val map = mutableMapOf<Any?, Any?>()
        // Reading both states ties them to this measure pass
        stateBefore.getValue_2()
        val k = columnHelper.k(constraints, measureScope.getLayoutDirection(), constraintScope, measurables, map, helperId)
        stateAfter.getValue_2()
        // The packed result k is split into width with c4.t_2.g and height with c4.t_2.f.
        return l0_2.b(measureScope, c4.t_2.g(k), c4.t_2.f(k), null, PlacementBlock(columnHelper, measurables, map), 4, null)
    }

    /**
     * Holds the measurables list and map of one measure pass so that placement works on exactly
     * those instances.
     */
    class PlacementBlock(
        val columnHelper: k0_2,
        val measurables: List<*>,
        val map: Map<Any?, Any?>
    ) : (z0_2.a_2) -> Unit {
        fun placeChildren(placementScope: z0_2.a_2) {
            columnHelper.j(placementScope, measurables, map)
        }

        override fun invoke(placementScope: z0_2.a_2) {
            placeChildren(placementScope)
        }
    }
}
