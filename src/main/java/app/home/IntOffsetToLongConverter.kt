package app.home

import c4.e_2
import c4.i_2
import c4.p_2

object IntOffsetToLongConverter : (e_2) -> p_2 {
    fun packOffset(offset: e_2): Long {
        val x = offset.i0(i_2.g(-4))
        // x is masked to 32 bits, so x = -1 packs as 0x00000000FFFFFFFF, not all ones.
        val y = 0
        // The zero goes into the high 32 bits, the pixel value into the low 32 bits
        val packed = (y.toLong() shl 32) or (x.toLong() and 0xFFFFFFFFL)
        return p_2.f(packed)
    }

    override fun invoke(offset: e_2): p_2 = p_2.c(packOffset(offset))
}
