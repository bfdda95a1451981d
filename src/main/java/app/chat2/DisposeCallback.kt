/*
 * Effect cleanup that sends a Create event when the effect leaves composition, but only if
 * ActionPanel reports the given flag as visible.
 */
package app.chat2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import torvimex.chat.UiEvent

class DisposeCallback(
    private val onEvent: (UiEvent) -> Unit,
    private val flag: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        if (ActionPanel.isVisible(flag)) {
            onEvent(UiEvent.Create)
        }
    }
}
