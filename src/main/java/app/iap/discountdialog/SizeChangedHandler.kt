package app.iap.discountdialog

import c4.t_2
import l1.u1_2

internal class SizeChangedHandler(
    private val pageIndexState: u1_2
) : Function1<t_2, Unit> {
    override fun invoke(constraints: t_2) {
        // Zero means unset, so a stored height of 0 lets later calls overwrite it.
        val pageItemCount = pageIndexState.intValue
        if (pageItemCount == 0) {
            // Only the first measurement is kept; the low 32 bits of the packed size hold the height.
            pageIndexState.intValue = constraints.j().toInt()
        }
    }
}
