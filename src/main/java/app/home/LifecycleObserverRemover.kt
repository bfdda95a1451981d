package app.home

import androidx.lifecycle.v_2
import androidx.lifecycle.y_2
import l1.l0_2

class LifecycleObserverRemover(
    private val owner: y_2,
    private val observer: v_2
) : l0_2 {
    /**
     * Calls d(observer) on owner's lifecycle, which is fetched fresh on each a() call.
     */
    override fun a() {
        owner.getLifecycle().d(observer)
    }
}
