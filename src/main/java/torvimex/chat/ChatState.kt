package torvimex.chat

/** The send button of the chat: 1 nothing to send, 2 send the typed question, 3 stop the answer. */
data class ChatState(val buttonState: Int = 1)
