/*
 * Implements a() from l0_2 by calling d on the owner's lifecycle with the observer stored at
 * construction.
 */
package app.iap.discountdialog

import androidx.lifecycle.v_2
import androidx.lifecycle.y_2
import l1.l0_2

class LifecycleObserverDisposable(
    private val owner: y_2,
    private val observer: v_2
) : l0_2 {
    override fun a() {
        owner.lifecycle.d(observer)
    }
}
