/*
 * Each callback stores p1.n() into the cellIndex state through setCellIndex.
 */
package app.home

import l1.u1_2
import p3.q0_2

internal class SizeChangedListener(
    private val cellIndex: u1_2
) : Function1<q0_2, Unit> {
    override fun invoke(p1: q0_2) {
        setCellIndex(cellIndex, p1.n())
    }
}
