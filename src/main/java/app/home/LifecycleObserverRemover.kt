package app.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverRemover(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    /**
     * Removes the observer from owner's lifecycle, which is fetched fresh on each call; it runs on
     * effect disposal, so the observer receives no further events from this lifecycle.
     */
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
