/*
 * Draws a 38 dp rounded send button whose look and click behaviour follow the chat state's
 * buttonState. State 1 shows it at half opacity and disables clicks. State 3 swaps the send icon
 * for a small square and makes a click send Dismiss. State 2 submits the current input text, then
 * clears the field. The click handler lives in the companion and takes the state, event sink and
 * input as arguments, reading and writing the input only through ActionPanel helpers.
 */
package app.chat2

import torvimex.chat.ChatState
import torvimex.chat.UiEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.attrs.R
import app.breath.AppIcon
import app.theme.AppColors

class PlaceholderContent(
    private val message: ChatState,
    private val onEvent: (UiEvent) -> Unit,
    private val text: MutableState<TextFieldValue>
) {
    companion object {
        private fun handleClick(state: ChatState, eventHandler: (UiEvent) -> Unit, input: MutableState<TextFieldValue>) {
            // Any buttonState other than 2 or 3 falls through both branches, so the click does
            // nothing.
            if (state.buttonState == 2) {
                // Empty text sends nothing and leaves the field alone, so blank questions are
                // never submitted.
                if (ActionPanel.isInputFocused(input).text.isNotEmpty()) {
                    eventHandler(UiEvent.SubmitQuestion(ActionPanel.isInputFocused(input).text))
                    // The field is cleared only after the event is sent, leaving empty text with
                    // the cursor at position zero.
                    ActionPanel.updateState(input, TextFieldValue("").copy(selection = TextRange(0)))
                }
            } else if (state.buttonState == 3) {
                eventHandler(UiEvent.Dismiss)
            }
        }
    }

    @Composable
    fun Content() {
        Box(
            modifier = Modifier
                .size(38.dp)
                .alpha(if (message.buttonState == 1) 0.5f else 1.0f)
                .clip(RoundedCornerShape(12.dp))
                .background(AppColors.buttonBackground)
                .clickable(enabled = message.buttonState != 1, onClick = { handleClick(message, onEvent, text) }),
            contentAlignment = Alignment.Center
        ) {
            // State 3 shows an 11 dp square in place of the send icon; every other state shows the
            // send icon.
            if (message.buttonState == 3) {
                Box(
                    Modifier
                        .size(11.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(AppColors.buttonIcon)
                )
            } else {
                AppIcon(painterResource(R.drawable.ic_send), Modifier.size(20.dp))
            }
        }
    }
}
