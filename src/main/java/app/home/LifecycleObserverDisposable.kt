package app.home

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.v_2
import l1.l0_2

/**
 * Removes the observer from the owner's lifecycle when disposed.
 */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: v_2
) : l0_2 {
    /**
     * Detaching here stops the owner's lifecycle from holding or notifying the observer.
     */
    override fun a() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
