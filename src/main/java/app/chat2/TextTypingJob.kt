/*
 * Reveals text a step of characters at a time into a title state, pausing between steps, then
 * clears typing, marks finished and sends Create. Progress lives in the shared index ref, so a job
 * started again continues where the last one stopped.
 */
package app.chat2

import torvimex.chat.UiEvent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import kotlin.math.min

class TextTypingJob(
    private val index: Ref.IntRef,
    private val text: CharSequence,
    private val step: Int,
    private val delayMillis: Long,
    private val onEvent: (UiEvent) -> Unit,
    private val state: MutableState<CharSequence>,
    private val typing: MutableState<Boolean>,
    private val finished: MutableState<Boolean>
) {
    suspend fun run() {
        while (index.element < text.length) {
            // Example: length 10 and step 4 show 4, 8, then 10 characters, with no delay after the
            // last.
            val min = min(index.element + step, text.length)
            ActionPanel.setTitle(state, text.subSequence(0, min))
            index.element = min
            if (min < text.length) delay(delayMillis)
        }
        ActionPanel.setInputFocused(typing, false)
        ActionPanel.setVisible2(finished, true)
        onEvent(UiEvent.Create)
    }
}
