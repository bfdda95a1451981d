package app.ads2

import c4.t_2
import l1.u1_2

class StoreOffset(
    private val first: u1_2,
    private val second: u1_2,
) : (t_2) -> Unit {
    // The packed value holds the first component in the high 32 bits and the second in the low 32 bits.
    fun storeOffset(packedSize: Long) {
        setPadding(first, (packedSize shr 32).toInt())
        applyStyle(second, (packedSize and 0xFFFFFFFFL).toInt())
    }

    override fun invoke(size: t_2) = storeOffset(size.j())
}
