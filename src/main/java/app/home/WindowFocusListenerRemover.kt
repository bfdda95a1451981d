/*
 * Removes the focus listener from the activity window's view tree when the effect is disposed; any
 * null link skips removal.
 */
package app.home

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

class WindowFocusListenerRemover(
    private val activity: Activity?,
    private val listener: WindowFocusListener,
) : DisposableEffectResult {
    override fun dispose() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnWindowFocusChangeListener(listener)
    }
}
