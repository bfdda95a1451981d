/*
 * Renders one chat list row by choosing an ActionPanel composable from the message's type. Rows
 * are read from items by index, while the last-row and next-to-last checks use the size of
 * messages, so both lists must line up. previous is fixed when the renderer is built, so every
 * status-bar row gets the same after-type-7 flag.
 */
package app.chat2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import torvimex.chat.ChatMessage
import torvimex.chat.ChatState
import torvimex.chat.UiEvent

class ItemContentRenderer(
    private val items: List<ChatMessage>,
    private val onEvent: (UiEvent) -> Unit,
    private val messages: List<ChatMessage>,
    private val listState: LazyListState,
    private val state: ChatState,
    private val previous: ChatMessage?
) {
    @Composable
    fun renderItem(itemScope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val message = items[index]
        // Dispatch on the message type; unlisted types use the last-item or status-bar layout
        when (message.type) {
            1 -> ActionPanel.displayPanel(Modifier, message, onEvent)
            7 -> ActionPanel.Footer(Modifier, onEvent)
            3 -> ActionPanel.Placeholder(Modifier)
            4 -> ActionPanel.PageContent(Modifier, message, onEvent)
            5 -> ActionPanel.Overlay(Modifier, message, onEvent)
            else -> {
                // Example: with 10 messages, index 9 gets ScreenLayout with the list and chat
                // state, and index 8 gets showStatusBar with its next-to-last flag set to true.
                if (index == messages.size - 1) {
                    ActionPanel.ScreenLayout(Modifier, message, onEvent, listState, state)
                } else {
                    ActionPanel.showStatusBar(
                        Modifier,
                        message,
                        previous != null && previous.type == 7,
                        if (index == messages.size - 2) true else false,
                        onEvent
                    )
                }
            }
        }
    }
}
