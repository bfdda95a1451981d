/*
 * Removes the wrapped back callback from its dispatcher when the owning Compose effect is
 * disposed.
 */
package backhandler

import androidx.compose.runtime.DisposableEffectResult

class BackCallbackDisposable(
    private val callback: BackPressedCallback
) : DisposableEffectResult {
    override fun dispose() {
        callback.remove()
    }
}
