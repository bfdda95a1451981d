/*
 * Builds a p_2 from a Long whose high 32 bits are zero and whose low 32 bits come from
 * p1.i0(i_2(-7f)).toLong(). For example, -7 masks to 0xFFFFFFF9.
 */
package app.home

import c4.e_2
import c4.i_2
import c4.p_2

internal object OffsetProvider : Function1<e_2, p_2> {
    override fun invoke(p1: e_2): p_2 = p_2(
        (0L shl 32) or (p1.i0(i_2(-7f)).toLong() and 0xffffffffL)
    )
}
