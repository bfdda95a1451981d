/*
 * Packs an offset whose high 32 bits hold the stored percent value minus inset, both truncated to
 * Int, and whose low bits are zero. For example, 250.7 and 24.9 give 226.
 */
package app.dialog4

import c4.e_2
import c4.p_2
import l1.s1_2

class OffsetComputer(
    private val inset: Float,
    private val percentState: s1_2,
) : (e_2) -> p_2 {

    override fun invoke(density: e_2): p_2 {
        return p_2.c(computeSize(density))
    }

    fun computeSize(it: e_2): Long {
        return p_2.f(
            ((WeatherComposables.getPercentValue(percentState).toInt() - inset.toInt()).toLong() shl 32) or
                    (0L and 0xffffffffL)
        )
    }
}
