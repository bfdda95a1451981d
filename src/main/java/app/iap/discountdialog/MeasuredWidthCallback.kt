package app.iap.discountdialog

import d3.t_2
import d3.u_2
import l1.u1_2

internal class MeasuredWidthCallback(
    private val pageIndexState: u1_2
) : Function1<t_2, Unit> {
    override fun invoke(width: t_2) {
        // Example: low bits 0x42C80000 give 100.0f, which is stored as 100; a stored 0 stays
        // overwritable.
        val pageItemCount = pageIndexState.intValue
        if (pageItemCount == 0) {
            // The low 32 bits of the packed value hold a float; it is truncated to an int.
            pageIndexState.intValue = Float.fromBits((u_2.e(width) and 0xFFFFFFFFL).toInt()).toInt()
        }
    }
}
