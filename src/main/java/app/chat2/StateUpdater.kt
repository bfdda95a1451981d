/*
 * Callback that passes each reported visibility value to ActionPanel.updateFlag for the stored
 * flag.
 */
package app.chat2

import androidx.compose.runtime.MutableState

class StateUpdater(private val flag: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) = onChanged(visible)

    private fun onChanged(visible: Boolean) {
        ActionPanel.updateFlag(flag, visible)
    }
}
