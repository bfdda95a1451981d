package app.home

import c4.e_2
import c4.i_2
import c4.p_2

object LeftShiftOffsetProviderAlt : (e_2) -> p_2 {
    fun offsetOf(density: e_2): Long {
        // Same as LeftShiftOffsetProvider; the value is recomputed from density on every call.
        val targetShiftPx = density.i0(i_2.g(-4))
        // x stays 0, the shift goes into the low (y) half of the packed offset
        return p_2.f((0L shl 32) or (targetShiftPx.toLong() and 0xffffffffL))
    }

    override fun invoke(density: e_2): p_2 {
        return p_2.c(offsetOf(density))
    }
}
