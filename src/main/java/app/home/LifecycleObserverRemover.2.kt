package app.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.v_2

class LifecycleObserverRemover(
    private val owner: LifecycleOwner,
    private val observer: v_2,
) : DisposableEffectResult {
    override fun dispose() {
        // Runs on effect disposal, so the observer receives no further events from this lifecycle.
        owner.lifecycle.removeObserver(observer)
    }
}
